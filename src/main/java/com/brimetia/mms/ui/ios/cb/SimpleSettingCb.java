/*
 * A do-nothing base setting callback: clicks and status updates are ignored, and the value shown
 * for a setting is the description held on that setting.
 */
package com.brimetia.mms.ui.ios.cb;

import android.content.Context;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class SimpleSettingCb implements CommonSettingInfo.SettingCallback {
    @Override
    public void onClick(Context context, CommonSettingInfo info, Object value) {
        
    }

    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        return info.getDesc();
    }

    @Override
    public void updateStatus(Context context, CommonSettingInfo info, Object status) {
    }
}
