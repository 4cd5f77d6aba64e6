/*
 * On click closes licensePopup and hides spacerView, then shows keyboardView only while
 * keyboardEnabled is set; otherwise keyboardView keeps its current visibility. The portrait
 * listener runs the same steps.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.View;

class LicenseAcceptLandscapeListener implements View.OnClickListener {

    private final VoiceTypingKeyboardFree keyboard;

    LicenseAcceptLandscapeListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.licensePopup.dismiss();

        keyboard.spacerView.setVisibility(View.GONE);

        // Accepting also hides help; keyboardView comes back only while keyboardEnabled.
        if (keyboard.keyboardEnabled)
            keyboard.keyboardView.setVisibility(View.VISIBLE);
    }
}
