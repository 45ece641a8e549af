/*
 * Stand-in for the analytics service's online parameters (com.umeng.analytics.MobclickAgent),
 * which no registry serves. getConfigParams is the only member the app calls: here it answers
 * the value stored under the key in the app's SharedPreferences file "mobclick_online_params"
 * (a test or a try fills it, e.g. "lastest_version", "lastest_desc"), and "" when there is none.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("mobclick_online_params", Context.MODE_PRIVATE).getString(key, "");
    }
}
