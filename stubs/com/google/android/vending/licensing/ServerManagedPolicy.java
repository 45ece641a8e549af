/*
 * Stand-in for the licensing library's policy (the library is served by no registry); the
 * refusing checker consults nothing, so it only keeps what it is given. See README.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    private final AESObfuscator mObfuscator;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        mObfuscator = obfuscator;
    }
}
