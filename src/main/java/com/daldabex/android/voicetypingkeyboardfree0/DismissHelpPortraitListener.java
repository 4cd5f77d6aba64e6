package com.daldabex.android.voicetypingkeyboardfree0;

import android.view.View;

class DismissHelpPortraitListener implements View.OnClickListener {

    private final VoiceTypingKeyboardFree keyboard;

    DismissHelpPortraitListener(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.helpDialog.dismiss();

        keyboard.helpPanel.setVisibility(View.GONE);

        // Dismissing also hides help; the dictation panel comes back only in hands-free mode.
        if (keyboard.handsFreeMode)
            keyboard.dictationPanel.setVisibility(View.VISIBLE);
    }
}
