package com.daldabex.android.voicetypingkeyboardfree0;

class RestartRecognitionRunnable implements Runnable {

    private final RecognitionResultListener listener;

    RestartRecognitionRunnable(RecognitionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Skipped if active has become true during the delay.
        if (!listener.keyboard.active)
            listener.keyboard.voiceCommandListener.startSearch("digits");
    }
}
