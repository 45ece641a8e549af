/*
 * Disables the keyguard through one KeyguardLock, made on the first call and reused on every later
 * call. The method is synchronized so that two threads cannot each make one.
 */
package com.brimetia.mms.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the one keyguard lock of the process.
 */
public class ManageKeyguard {
    private static KeyguardManager.KeyguardLock sKeyguardLock = null;

    public static synchronized void disableKeyguard(Context context) {
        if (sKeyguardLock == null) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            sKeyguardLock = km.newKeyguardLock("SMSPopup");
        }
        sKeyguardLock.disableKeyguard();
    }
}
