/*
 * Shows the message notification settings screen: it sets the title and adds a single setting item
 * built from the iphone_notification array resource.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

/**
 * 短信通知设置
 *
 */
public class NotificationSettingActivity extends IosCommonSettingActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }
    
    @Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_notification_settings_title"));
        SettingsController controller = getController();
        // An empty string goes where the other screens pass a summary text.
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_notification"),
                "");
        
    }

}
