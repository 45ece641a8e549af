/*
 * Base for list screens: after the base onCreate, the subclass's setupViews builds the whole
 * screen, content view included.
 */
package com.brimetia.mms.ui.ios;

import android.os.Bundle;

public abstract class AbsSettingsListActivity extends IosStatusBarLikeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    protected abstract void setupViews();
}
