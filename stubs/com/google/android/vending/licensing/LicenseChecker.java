/*
 * Stand-in for the licensing library's checker (the library is served by no registry). It stands
 * for the licence server, which can't be had here, and always refuses. See README.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The reason a refusal reports: the server does not know this app as licensed. */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /**
     * Calls back at once on the caller's thread; the library answers later.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
