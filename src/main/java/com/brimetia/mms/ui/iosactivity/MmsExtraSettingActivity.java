/*
 * Extra settings screen that sets its title and adds two groups to the shared controller: a base
 * options group and a font size group. Each group has a description string, and all resources are
 * looked up by name at runtime.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class MmsExtraSettingActivity extends IosCommonSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_extra_settings"));

		SettingsController controller = getController();
		// Groups are added in call order, so the base group comes before font size.
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_extra_base"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_mms_send_on_enter")));
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_extra_font_size"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_mms_conversation_font_size")));
	}
}
