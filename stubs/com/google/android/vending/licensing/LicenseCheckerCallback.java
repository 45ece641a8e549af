/*
 * Stand-in for the licensing library's callback interface (the library is served by no
 * registry); only the members the app uses. See README.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    public void allow(int reason);

    public void dontAllow(int reason);

    public void applicationError(int errorCode);
}
