/*
 * Stand-in for the licensing library's obfuscator (the library is served by no registry); the
 * refusing checker stores nothing, so it only keeps what it is given. See README.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    private final byte[] mSalt;
    private final String mApplicationId;
    private final String mDeviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        mSalt = salt;
        mApplicationId = applicationId;
        mDeviceId = deviceId;
    }
}
