/*
 * SMS text settings screen that sets its title and adds one group of options with a description
 * string, both resolved by resource name from the controller returned by getController.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class MmsTextSettingActivity extends IosCommonSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_sms_settings_title"));
		SettingsController controller = getController();
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_text_setting"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_sms_delivery_reports")));
	}
}
