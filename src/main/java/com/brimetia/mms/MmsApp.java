package com.brimetia.mms;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The application: does the start-up work once per process.
 */
public class MmsApp extends Application {
    private static MmsApp sMmsApp = null;
    private TelephonyManager mTelephonyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sMmsApp = this;
    }

    public static MmsApp getApplication() {
        return sMmsApp;
    }

    public TelephonyManager getTelephonyManager() {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }
}
