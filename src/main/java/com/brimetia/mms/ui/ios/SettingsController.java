package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the groups of setting rows, keyed by their array resource id.
 */
public class SettingsController {
    private static SettingsController sInstance;

    public static SettingsController getInstance(Context context, int startArrayId, int endArrayId) {
        if (sInstance == null) {
            sInstance = new SettingsController();
        }
        return sInstance;
    }

    public static SettingsController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SettingsController();
        }
        return sInstance;
    }

    public void createGroup(int groupId) {
    }

    public void insertGroupItem(int groupId, int type, String id, Drawable icon, String title,
            String desc, String x, String y) {
    }

    public List<SettingInfo> getSettingInfoList(int groupId) {
        return new ArrayList<SettingInfo>();
    }
}
