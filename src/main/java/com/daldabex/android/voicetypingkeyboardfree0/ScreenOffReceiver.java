/*
 * Whenever it receives a broadcast, it calls b() on the recognizer and cancels the platform
 * speechRecognizer, but only if each exists and active is false. It then clears pendingAction and
 * removes any pending left and right arrow repeats from the handler.
 */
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
        // The null checks cover a broadcast that arrives before the recognizers have been created.
        if (!keyboard.active && keyboard.voiceCommandListener.recognizer != null)
            keyboard.voiceCommandListener.recognizer.b();
        if (!keyboard.active && keyboard.voiceCommandListener.speechRecognizer != null)
            keyboard.voiceCommandListener.speechRecognizer.cancel();

        // Clearing pendingAction and both arrow repeaters stops repeated cursor moves after the
        // screen goes off.
        keyboard.pendingAction = 0;
        // With pendingAction at 0, a repeater run that still fires matches none of its cases and
        // does not post itself again.
        if (keyboard.handler != null && keyboard.leftArrowRepeater != null)
            keyboard.handler.removeCallbacks(keyboard.leftArrowRepeater);
        if (keyboard.handler != null && keyboard.rightArrowRepeater != null)
            keyboard.handler.removeCallbacks(keyboard.rightArrowRepeater);
    }
}
