/*
 * On click closes helpPopup and opens the license popup with true; the portrait listener passes
 * false, and that flag is their only difference.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.View;

class HelpButtonLandscapeListener implements View.OnClickListener {

    private final VoiceTypingKeyboardFree keyboard;

    HelpButtonLandscapeListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.helpPopup.dismiss();
        keyboard.showLicensePopup(true);
    }
}
