/*
 * Template settings screen that shows a single group for managing templates. It also has a static
 * helper that reads the gesture sensitivity preference from the default shared preferences.
 */
package com.brimetia.mms.ui.iosactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class MmsTemplateSettingActivity extends IosCommonSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		setTitle(HelperPeople.getLocalResourceId(this, "string", "prefs_templates_settings"));
		SettingsController controller = getController();
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "mms_template_setting"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_templates_manage")));
	}
	
	/**
	 * Returns the stored string, or "3" when nothing is saved. A value stored under another type
	 * would make getString throw here.
	 */
	public static String getGetureValue(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String v = prefs.getString("pref_key_templates_gestures_sensitivity_value", "3");
		return v;
	}
}
