/*
 * Shows the receive-message settings screen. It sets the title, then adds five setting items
 * through the controller. Each item uses an array resource and a summary string, both looked up by
 * name through HelperPeople. These cover blocking, LED, popup, other popup and screen-lock
 * settings.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

/**
 * 接收短信设置
 *
 */
public class ReceiveSettingActivity extends IosCommonSettingActivity {

	@Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    }
    
    @Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_message_receive_settings_title"));
        SettingsController controller = getController();
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_receive_block"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_block_other_smsapp_summary")));
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_receive_led"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_led_blink")));
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_receive_popup"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_receive_popup_desc")));
        // This popup item alone gets an empty summary instead of a described string.
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_receive_popup_other"),
        		"");
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_receive_screenlock"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_receive_screenlock_desc")));
    }

}
