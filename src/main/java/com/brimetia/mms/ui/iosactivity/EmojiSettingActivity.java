/*
 * A settings screen that adds one emoji setting group with a description line, built from arrays
 * found by resource name.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class EmojiSettingActivity extends  IosCommonSettingActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this,"string","pref_title_emoji_setting"));
        
        SettingsController controller = getController();
        // The description string is resolved to text here, while the group's items come from the
        // "iphone_emoji_setting" array.
        addSettingItem(controller,HelperPeople.getLocalResourceId(this,"array","iphone_emoji_setting"),getString(HelperPeople.getLocalResourceId(this,"string","pref_title_emoji_mms_message_desc")));
    }
}
