package com.brimetia.mms.ui.ios;

import android.os.Bundle;

public abstract class AbsSettingsActivity extends IosStatusBarLikeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    protected abstract void setupViews();

    public IosLikeListContainer addSettingItem(SettingsController controller, int groupId, String desc) {
        return new IosLikeListContainer(this);
    }

    public IosLikeListContainer addBubbleSettingItem(SettingsController controller, int groupId,
            String desc, int type) {
        return new IosLikeListContainer(this);
    }

    public void update() {
    }
}
