package com.brimetia.mms.ui.ios;

import android.graphics.drawable.Drawable;

/**
 * One row of a settings group: its id, row type, icon and title text.
 */
public class SettingInfo {
    protected String mId;
    /**
     * The adapter compares this with SettingsController's TYPE_CHOICE, TYPE_LINK and TYPE_CLICK.
     */
    protected int mType;
    protected Drawable mIcon;
    protected String mTitle;

    public SettingInfo(String id, int type, Drawable icon, String title) {
        mId = id;
        mType = type;
        mIcon = icon;
        // Shown only when the row has no title resource id.
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }
}
