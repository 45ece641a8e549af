/*
 * Sends verbose and error messages to android.util.Log, always under the same fixed tag.
 */
package com.brimetia.mms.util;

public class Log {
    public static final String LOGTAG = "LogTest";

    public static void v(String logMe) {
        android.util.Log.v("iPhone Message", logMe);
    }

    public static void e(String logMe) {
        android.util.Log.e("iPhone Message", logMe);
    }
}
