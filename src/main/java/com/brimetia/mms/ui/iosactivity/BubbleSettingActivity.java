/*
 * A settings screen that titles itself and stacks four setting groups, in order: theme, bubble
 * background image, bubble settings and custom bubble. Only the bubble settings group gets a
 * description line.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class BubbleSettingActivity extends  IosCommonSettingActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this,"string","pref_title_bubble_setting"));
        
        SettingsController controller = getController();
        addSettingItem(controller,HelperPeople.getLocalResourceId(this,"array","iphone_ios_theme"),"");
        addSettingItem(controller,HelperPeople.getLocalResourceId(this,"array","iphone_bubble_bkimage"),"");
        // The third group is the only one given a description text, which comes from the
        // "pref_title_bubble_custom_desc" string.
        addSettingItem(controller,HelperPeople.getLocalResourceId(this,"array","iphone_bubble_setting"),getString(HelperPeople.getLocalResourceId(this,"string","pref_title_bubble_custom_desc")));
        addSettingItem(controller,HelperPeople.getLocalResourceId(this,"array","iphone_bubble_custom"),"");
    }
}
