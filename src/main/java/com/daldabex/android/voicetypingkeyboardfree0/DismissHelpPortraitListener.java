/*
 * On click closes helpPopup and hides spacerView, then shows keyboardView only while
 * keyboardEnabled is set; otherwise keyboardView keeps its current visibility. The landscape
 * listener runs the same steps.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.View;

class DismissHelpPortraitListener implements View.OnClickListener {

    private final VoiceTypingKeyboardFree keyboard;

    DismissHelpPortraitListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.helpPopup.dismiss();

        keyboard.spacerView.setVisibility(View.GONE);

        // Dismissing also hides help; keyboardView comes back only while keyboardEnabled.
        if (keyboard.keyboardEnabled)
            keyboard.keyboardView.setVisibility(View.VISIBLE);
    }
}
