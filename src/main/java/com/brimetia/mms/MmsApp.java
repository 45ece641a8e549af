package com.brimetia.mms;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.brimetia.mms.ui.EmojiShowDialog;
import com.brimetia.mms.ui.cb.SendingRingCb;
import com.brimetia.mms.ui.ios.My;

import java.util.Locale;

/**
 * The application: writes the defaults once, loads the emoji parsers and the status bar's
 * resource ids, and applies the language chosen in the settings.
 */
public class MmsApp extends Application {
    private static MmsApp sMmsApp = null;
    private TelephonyManager mTelephonyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication() returns null until this line has run.
        sMmsApp = this;
        new My(this);
        SendingRingCb.initDefaultValue(this);
        EmojiShowDialog.initAllEmoji(this);
        applyLanguage();
    }

    public static MmsApp getApplication() {
        return sMmsApp;
    }

    public TelephonyManager getTelephonyManager() {
        // Looked up on first use and then kept for later calls.
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    /** A stored choice such as "zh_CN" or "en" replaces the locale; "default" keeps the system's. */
    private void applyLanguage() {
        String language = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_key_launguage_switch", "default");
        // An empty stored value is treated like "default" and keeps the system locale.
        if (language.length() == 0 || "default".equals(language)) {
            return;
        }
        String[] parts = language.split("_");
        // "zh_CN" gives language zh and country CN; anything after a second underscore is ignored.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
