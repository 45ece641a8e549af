/*
 * Top-level message settings screen that builds its setting groups in two delayed steps after
 * setting the title. Display-related groups are added after 200 ms and the base send/receive,
 * message and extra groups after 1200 ms. Both runnables are posted to handlers on the thread that
 * calls setupViews. Which display group appears depends on the status bar info string.
 */
package com.brimetia.mms.ui.iosactivity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brimetia.mms.ui.ios.IosLikeListContainer;
import com.brimetia.mms.ui.ios.My;
import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

public class MessageSettingActivity extends IosCommonSettingActivity {
	private static IosLikeListContainer[] mListCache = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	new My(this);
		super.onCreate(savedInstanceState);
	}

	private void initRelativeGroups(){
		SettingsController controller = getController();
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_relative"), getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_bubble_style")));
		String v = HelperPeople.getStatusbarInfo(this);
		// Only the exact string "cn" shows the emoji group. Null, empty or any other value, such
		// as "us" or "cnx", shows the custom status bar group.
		if(TextUtils.isEmpty(v) || v.length()!=2 || v.charAt(0)!='c' || v.charAt(1)!='n')
		{
			addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_statusbar"), HelperPeople.getLocalResourceString(this, "string", "pref_custom_statusbar_desc"));
		}
		else
		{
			addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_emoji"), null);
		}
	}
	
	private void initBaseGroups(){
		SettingsController controller = getController();
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "base_send_receive"), 
				HelperPeople.getLocalResourceString(this, "string", "pref_send_receive_notification_desc"));
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "base_message_setting"), 
				HelperPeople.getLocalResourceString(this, "string", "pref_mms_sms_message_desc"));
		addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "base_extra_setting"), 
				HelperPeople.getLocalResourceString(this, "string", "pref_extra_template_timestamp_desc"));
	}
	
	@Override
	protected void setupViews() {
		setTitle(HelperPeople.getLocalResourceId(this, "string", "preferences_title"));
		
		// The two delays fix the order of the groups: 200 ms is less than 1200 ms, so the display
		// groups are added before the base groups.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initRelativeGroups();
			}
		}, 200);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initBaseGroups();
			}
		}, 1200);		
	}
}
