// Stand-in for the Play licensing callback, under the one-letter names its implementer overrides.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void a(int reason);

    void b(int reason);

    void c(int reason);
}
