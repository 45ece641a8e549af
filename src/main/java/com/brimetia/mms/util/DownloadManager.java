/*
 * Keeps one shared instance that writes the MMS auto-retrieval switch into the app's default
 * shared preferences.
 */
package com.brimetia.mms.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Whether multimedia messages are fetched on arrival: the MMS auto-retrieval setting. */
public class DownloadManager {
    private static DownloadManager sInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void setAutoDownloadState(Context context, boolean enabled) {
        // commit writes at once, so a read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_key_mms_auto_retrieval", enabled).commit();
    }
}
