package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
