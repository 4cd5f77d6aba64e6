// Stand-in for the Play licensing client: a licence server's client that never grants anything.
// The keyboard only creates it and releases it.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void onDestroy() {
    }
}
