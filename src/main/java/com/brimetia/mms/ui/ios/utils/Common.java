package com.brimetia.mms.ui.ios.utils;

public class Common {
    public static String getOperatorName(int mccmnc) {
        return "";
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
