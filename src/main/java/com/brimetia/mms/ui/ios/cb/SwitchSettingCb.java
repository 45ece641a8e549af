/*
 * A base for switch rows: subclasses tell whether the setting is on and how to set it. The shown
 * value is that state, and a tap sets the opposite of it.
 */
package com.brimetia.mms.ui.ios.cb;

import android.content.Context;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public abstract class SwitchSettingCb implements CommonSettingInfo.SettingCallback {
    protected abstract void toggle(Context context, CommonSettingInfo info, Boolean b);

    protected abstract boolean isEnabled(Context context, CommonSettingInfo info);

    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        return isEnabled(context, info);
    }

    /**
     * Nothing is kept here, since getValue asks isEnabled afresh each time.
     */
    @Override
    public void updateStatus(Context context, CommonSettingInfo info, Object status) {
    }

    @Override
    public void onClick(Context context, CommonSettingInfo info, Object value) {
        toggle(context, info, !isEnabled(context, info));
    }
}
