/*
 * Base for the iOS-style settings screens. It supplies a controller built from the start and end
 * setting arrays, an empty setupViews for subclasses to fill in, and static helpers that read
 * default preferences as text whether the value was stored as a string or an int.
 */
package com.brimetia.mms.ui.iosactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brimetia.mms.ui.ios.AbsSettingsActivity;
import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class IosCommonSettingActivity extends AbsSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both array ids are looked up by name at run time and passed to
     * SettingsController.getInstance along with this activity.
     */
    protected SettingsController getController() {
        final int s = HelperPeople.getLocalResourceId(this, "array", "ios_setting_start");
        final int e = HelperPeople.getLocalResourceId(this, "array", "ios_setting_end");

        Log.e("IOS", "s = " + s + " e = " + e);
        return SettingsController.getInstance(this, s, e);
    }

    @Override
    protected void setupViews() {

    }

    /**
     * Reads a preference as text even when it was stored as an int. For example, with an int 5
     * stored under the key and a default of "0", getString throws, so the int path returns "5". If
     * the default is not numeric, the parse throws and "" is returned. An empty default gives 0 as
     * the int fallback.
     */
    public static String getValue(final Context context, final String key, final String defaultvalue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String value = "";

        int tmp = 0;
        try {
            value = prefs.getString(key, defaultvalue);
        } catch (Exception e) {
            // stored as an int rather than a string
            try {
                if (defaultvalue.length() > 0) {
                    tmp = Integer.parseInt(defaultvalue);
                }

                int v = prefs.getInt(key, tmp);

                value = String.valueOf(v);
            } catch (Exception e2) {
            }
        }

        return value;
    }

    /**
     * Reads an int preference and formats it, so 255 gives "ff" when hex is true and "255"
     * otherwise. A non-numeric default, or a key stored as another type, makes the call return "".
     */
    public static String getIntValue(final Context context, final String key, final String defaultvalue, final boolean hex) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String value = "";

        try {
            int tmp = 0;
            if (defaultvalue.length() > 0) {
                tmp = Integer.parseInt(defaultvalue);
            }
            int v = prefs.getInt(key, tmp);
            if (hex) {
                value = Integer.toHexString(v);
            } else {
                value = Integer.toString(v);
            }

        } catch (Exception e) {
        }

        return value;
    }

}
