/*
 * After the parent toggle, always marks the block-other-SMS-app click flag. When blocking is on,
 * it also resets the timestamp interval preference.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class BlockNotifyCb extends SendingRingCb {
	protected void toggle(Context context, CommonSettingInfo v, Boolean b)
	{
		super.toggle(context, v, b);
		/* pref_key_block_other_smsapp_click*/
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_key_block_other_smsapp_click", true);
		// The block flag is read after super.toggle, so the interval is zeroed only when blocking
		// is on at that point.
		if (prefs.getBoolean("pref_key_block_other_smsapp", false) == true	) {
			editor.putString("pref_key_timestamp_hours_interval", "0");    
		}
		editor.commit();
	}
}
