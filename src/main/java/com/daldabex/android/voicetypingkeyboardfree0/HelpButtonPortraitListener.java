/*
 * On click closes helpPopup and opens the license popup with false; the landscape listener passes
 * true, and that flag is their only difference.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.View;

class HelpButtonPortraitListener implements View.OnClickListener {

    private final VoiceTypingKeyboardFree keyboard;

    HelpButtonPortraitListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.helpPopup.dismiss();
        keyboard.showLicensePopup(false);
    }
}
