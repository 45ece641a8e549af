/*
 * Summary text for the notification ringtone row. It shows the chosen ringtone's name only while
 * the iPhone-ring switch is off.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.iosactivity.NotificationDetailActivity;

public class ClickRingtoneCb extends ClickButtonCb {
	public Object getValue(Context context, CommonSettingInfo v) 	
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean brimetia = prefs.getBoolean("pref_key_notifications_iphonering_enable", false);
		String value = "";
		// While the switch is on, the summary stays empty. Longer names are cut to 9 characters
		// plus "...".
		if (!brimetia) {
			value =  NotificationDetailActivity.getRingtoneName(context);
			if (value.length() > 10) value = value.subSequence(0, 9) + "...";
		}
		return value;
	}
}
