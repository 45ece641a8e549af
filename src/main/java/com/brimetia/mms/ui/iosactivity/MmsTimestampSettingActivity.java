/*
 * Timestamp settings screen that sets its title and adds one group of timestamp options with a
 * description string. Both resources are resolved by name through the controller from
 * getController.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class MmsTimestampSettingActivity extends IosCommonSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_timestamp_setting_title"));
		SettingsController controller = getController();
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_timestamp"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_timestamp_interval")));
	}
}
