/*
 * Summary for the LED colour row, shown as uppercase hex with a leading "#".
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;

import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.iosactivity.IosCommonSettingActivity;

public class LedColorPickCb extends ClickButtonCb {
	public Object getValue(Context context, CommonSettingInfo v) 	
	{
		String ret = IosCommonSettingActivity.getIntValue(context, "pref_led_color_key", "-16711936", true);		
		// Values over 10 characters are truncated and get no "#" prefix.
		if (ret.length() > 10) ret = ret.subSequence(0, 9) + "...";
		else {
			ret = "#"+ret;
			ret = ret.toUpperCase();
		}		
		return ret;
	}
}
