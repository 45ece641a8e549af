/*
 * Shows the iPhone style settings screen with one setting item from the iphone_relative array,
 * described by the bubble-style summary string. onCreate adds nothing beyond the parent's.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

/**
 * iphone相关设置
 *
 */
public class iPhoneRelativeActivity extends IosCommonSettingActivity{

	@Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    }
	
	@Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_iphone_style_title"));
        SettingsController controller = getController();
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_relative"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_bubble_style")));
       
    }

}
