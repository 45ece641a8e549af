/*
 * Switch callback for the auto-unlock setting. It refuses to turn on while the popup-when-locked
 * preference is off, and otherwise hands the toggle to the parent switch handling.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.os.Handler;

import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.iosactivity.IosCommonSettingActivity;
import com.brimetia.mms.util.HelperPeople;

public class AutoUnlockCb extends SendingRingCb {
	protected void toggle(final Context context, CommonSettingInfo v, Boolean b)
	{
		// getdependence runs before b is tested, so its toast appears whenever the dependency is
		// off, even when switching off.
		if (!this.getdependence(context, "pref_key_popup_when_locked", HelperPeople.getLocalResourceString(context, "string", "pref_title_popup_when_locked")) 
				&& b)
		{
			if (context instanceof IosCommonSettingActivity)
			{
				// Just update the view ui only!
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						if (context instanceof IosCommonSettingActivity)	{
							((IosCommonSettingActivity)context).update();
						}
					}
				}, 300);
			}
		}
		else	{
			// Here the dependency is on or b is false, so the parent stores the switch normally.
			super.toggle(context, v, b);
		}
	}
}
