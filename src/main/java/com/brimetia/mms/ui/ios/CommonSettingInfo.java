/*
 * Extends SettingInfo with a title resource id, a description and a SettingCallback. The row holds
 * no value itself: the callback supplies it, takes status and handles taps, and is given the row
 * each time. So one callback object can serve many rows, as ShowChoiceListCb does by matching the
 * title id.
 */
package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A row with a title string resource, a description and the callback that gives its value and
 * handles its clicks.
 */
public class CommonSettingInfo extends SettingInfo {
    /**
     * For choice rows, SettingInfoAdapter shows the check mark only when this is exactly "true".
     */
    public String mDesc;
    /**
     * 0 makes the adapter show getTitle instead of a string resource.
     */
    protected int mTitleId;
    protected SettingCallback mCallback;

    public interface SettingCallback {
        public Object getValue(Context context, CommonSettingInfo info);

        public void updateStatus(Context context, CommonSettingInfo info, Object status);

        public void onClick(Context context, CommonSettingInfo info, Object value);
    }

    public CommonSettingInfo(String id, int type, Drawable icon, String title, int titleId,
            String desc, SettingCallback callback) {
        super(id, type, icon, title);
        mTitleId = titleId;
        mDesc = desc;
        mCallback = callback;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public String getDesc() {
        return mDesc;
    }

    public SettingCallback getCallback() {
        return mCallback;
    }
}
