/*
 * Static Activity lifecycle hooks. onCreate reads a "profile" int from the activity's private
 * preferences, and a nonzero value makes onStart begin method tracing to a file on external
 * storage and onStop end it. The statistics branches are reached only while the static flag is on.
 */
package com.brimetia.mms.ui.ios.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

public class UserStatistics {
    private static boolean sStatisticsTurnOn = true;
    private static boolean sProfileStartup = false;
    
    public static void onCreate(Context context) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        final Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        sProfileStartup = prefs.getInt("profile", 0) != 0;
        
        if(sStatisticsTurnOn) {
            
        }
    }
    
    public static void onStart(Context context) {
        if(sProfileStartup) {
            Debug.startMethodTracing("/sdcard/launcher");
        }
    }
    
    public static void onResume(Context context) {
        if(sStatisticsTurnOn) {
            
        }
    }

    public static void onPause(Context context) {
        if(sStatisticsTurnOn) {
            
        }
    }

    public static void onStop(Context context) {
        if(sProfileStartup) {
            Debug.stopMethodTracing();
        }
    }

    public static void onDestroy(Context context) {
        
    }
}
