/*
 * On click sets keyboardEnabled, which the help-dismiss and license-accept listeners check before
 * showing keyboardView again, then makes keyboardView visible and hides micButton.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.View;

class MicButtonListener implements View.OnClickListener {

    private final VoiceTypingKeyboardFree keyboard;

    MicButtonListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        // Enables the keyboard and swaps the mic button for keyboardView.
        keyboard.keyboardEnabled = true;
        keyboard.keyboardView.setVisibility(View.VISIBLE);
        keyboard.micButton.setVisibility(View.GONE);
    }
}
