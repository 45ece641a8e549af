/*
 * Shows a screen titled with the send-settings string and adds two setting items, the sending ring
 * and the signature, each with its description string. It keeps the inherited onCreate.
 */
package com.brimetia.mms.ui.iosactivity;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

/**
 * 发送铃声 
 *
 */
public class SendingRingActivity extends IosCommonSettingActivity{

    @Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_message_send_settings_title"));
        SettingsController controller = getController();
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "sending_ring"),
        		getString(HelperPeople.getLocalResourceId(this, "string", "pref_send_tip_desc")));
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "signature"),
        		getString(HelperPeople.getLocalResourceId(this, "string", "pref_send_signature_desc")));
    }
}
