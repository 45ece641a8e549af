/*
 * Switch callback for the vibrate-on-send setting. It gives a short feedback vibration when the
 * setting ends up enabled.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class SendVibrateCb extends SendingRingCb {
	protected void toggle(Context context, CommonSettingInfo v, Boolean b)
	{
		super.toggle(context, v, b);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		// Read after super.toggle, so the 200 ms vibration happens only when the stored value is
		// true at that point.
		boolean toggle = prefs.getBoolean("pref_key_send_message_vibrate", false);
		if (toggle == true) {
			final Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 200 milliseconds
			vibrator.vibrate(200);
		}
	}

}
