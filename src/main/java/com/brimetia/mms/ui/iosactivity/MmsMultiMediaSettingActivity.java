/*
 * Multimedia message settings screen that sets its title and adds three groups: group MMS, the
 * MMSC/APN group and other multimedia options. Each group has a description string looked up by
 * name. The groups are added in that order to the controller from getController.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class MmsMultiMediaSettingActivity extends IosCommonSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_mms_settings_title"));
		SettingsController controller = getController();
		// Each group's array and description are resolved by name, so a missing resource shows up
		// only at runtime.
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_multimedia_group_mms"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_title_group_mms_desc")));
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_multimedia_apn"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_mmsc_enable")));
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mmsc_multimedia_other"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_multimedia_other_desc")));
	}
}
