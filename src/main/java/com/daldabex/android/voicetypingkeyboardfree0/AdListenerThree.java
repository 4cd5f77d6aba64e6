/*
 * Receives ad load and ad load-failure callbacks and takes no action on either, holding only the
 * keyboard it was built with.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

import com.google.android.gms.ads.AdListener;

class AdListenerThree extends AdListener {

    private final VoiceTypingKeyboardFree keyboard;

    AdListenerThree(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int error) {
    }
}
