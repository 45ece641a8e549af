/*
 * Shows a settings list whose controller comes from two array resources looked up by name at
 * runtime. It also offers static helpers that read the default shared preferences and always
 * return a string. getValue reads the stored string first and, if that read throws, reads an int
 * and converts it to decimal text. getIntValue reads an int and returns it as hexadecimal. Both
 * return an empty string when every read attempt fails.
 */
package com.brimetia.mms.ui.iosactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brimetia.mms.ui.ios.AbsSettingsListActivity;
import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class IosCommonSettingListActivity extends AbsSettingsListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected SettingsController getController() {
		// Both ids are resolved by resource name, so a renamed array shows up only at runtime. The
		// logged pair makes a failed lookup easy to spot.
		int s = HelperPeople.getLocalResourceId(this, "array", "ios_setting_start");
		int e = HelperPeople.getLocalResourceId(this, "array", "ios_setting_end");
		Log.e("IOS", "s = " + s + " e = " + e);
		return SettingsController.getInstance(this, s, e);
	}

	@Override
	protected void setupViews() {
	}
	
    public static String getValue(Context context, String key, String defaultvalue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = "";
        int tmp=0;
        try {
        	value = prefs.getString(key, defaultvalue);
		} catch (Exception e) {
	        // Value may be stored as an int; fall back to reading it that way
	        try {
	        	// An empty default is treated as 0 because parseInt would throw on it. A null
	        	// default throws here, is caught, and leaves value as "".
	        	if(defaultvalue.length()>0)
	        		tmp = Integer.parseInt(defaultvalue);
	    		int v = prefs.getInt(key, tmp);
	    		value = String.valueOf(v);
	    	} catch (Exception e1) {
	    		
	    	}
		}
        return value;
    }

    public static String getIntValue(Context context, String key, String defaultvalue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = "";
        int tmp=0;
    	try {
        	if(defaultvalue.length()>0)
        		tmp = Integer.parseInt(defaultvalue);
    		int v = prefs.getInt(key, tmp);
    		// A stored 255 gives "ff". A negative int gives its two's-complement form, so -1 gives
    		// "ffffffff".
    		value = Integer.toHexString(v);
    	} catch (Exception e1) {
    		
    	}
        return value;
    }
}
