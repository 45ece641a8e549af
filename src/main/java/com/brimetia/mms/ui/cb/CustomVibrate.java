/*
 * Switch callback for the custom notification vibration setting. It gives a short vibration as
 * feedback when the setting ends up enabled.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class CustomVibrate extends SendingRingCb {
	protected void toggle(Context context, CommonSettingInfo v, Boolean b)
	{
		super.toggle(context, v, b);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		// Reads the preference after super.toggle, so the 200 ms vibration happens only if it is
		// true at that point.
		boolean toggle = prefs.getBoolean("pref_key_mms_notification_vibrate_custom", false);
		if (toggle == true) {
			final Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 200 milliseconds
			vibrator.vibrate(200);
		}
	}
}
