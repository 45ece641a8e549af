/*
 * Adds a status getter to the activity-launching setting callback, so the value shown for a
 * setting is whatever text the getter produces for the given context and setting.
 */
package com.brimetia.mms.ui.ios.cb;

import android.content.Context;
import android.content.Intent;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class StatusActivitySettingCb extends SimpleActivitySettingCb {
    protected StatusGetter mStatusCb;
    
    public StatusActivitySettingCb(Intent i, StatusGetter cb) {
        super(i);
        mStatusCb = cb;
    }
    
    public interface StatusGetter{
        public String getStatus(final Context context, final CommonSettingInfo info);
    }


    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        // With no getter supplied the value is an empty string, not null, so callers can display
        // it directly.
        return mStatusCb!=null?mStatusCb.getStatus(context, info):"";
    }
}
