/*
 * Implements the three LicenseCheckerCallback methods a, b and c, each of which receives an int
 * reason and does nothing with it.
 */
package com.daldabex.android.voicetypingkeyboardfree0;

class LicenseCallback implements com.google.android.vending.licensing.LicenseCheckerCallback {

    private final VoiceTypingKeyboardFree keyboard;

    LicenseCallback(VoiceTypingKeyboardFree keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void a(int reason) {
    }

    @Override
    public void b(int reason) {

    }

    @Override
    public void c(int reason) {

    }

}
