package com.daldabex.android.voicetypingkeyboardfree0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {

    private final VoiceTypingKeyboardFree keyboard;

    ScreenOffReceiver(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Idle listeners are stopped only while not recognizing, so an active recognition keeps
        // running.
        if (!keyboard.recognizing && keyboard.voiceInput.pocketSphinx != null)
            keyboard.voiceInput.pocketSphinx.b();
        if (!keyboard.recognizing && keyboard.voiceInput.speechRecognizer != null)
            keyboard.voiceInput.speechRecognizer.cancel();

        // Clearing deleteState and both delete tasks stops repeated cursor moves after the screen
        // goes off.
        keyboard.deleteState = 0;
        if (keyboard.handler != null && keyboard.deleteBackTask != null)
            keyboard.handler.removeCallbacks(keyboard.deleteBackTask);
        if (keyboard.handler != null && keyboard.deleteForwardTask != null)
            keyboard.handler.removeCallbacks(keyboard.deleteForwardTask);
    }
}
