// Stand-in for the Play licensing obfuscator: it stores nothing, since no licence is ever kept.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
