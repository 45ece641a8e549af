package com.brimetia.mms.ui.cb;

import android.content.Context;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class ShowChoiceListCb implements CommonSettingInfo.SettingCallback {
    public static void initDefaultValue(Context context) {
    }

    public static String getValue(Context context, String key, String title, String defaultValue) {
        return defaultValue;
    }

    public static void saveValue(Context context, String key, String title, String value) {
    }

    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        return "";
    }

    @Override
    public void updateStatus(Context context, CommonSettingInfo info, Object status) {
    }

    @Override
    public void onClick(Context context, CommonSettingInfo info, Object value) {
    }
}
