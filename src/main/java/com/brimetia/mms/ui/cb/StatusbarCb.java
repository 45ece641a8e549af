/*
 * Extends the switch callback so that a status bar service follows its switch. toggle first stores
 * the value through the parent, which matches the row in SETTINGS. Then, 300 ms later, it starts
 * or stops StatusbarService. That happens only when the context is IosCommonSettingActivity; from
 * any other context only the preference changes.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.ios.IosCommonUsed;
import com.brimetia.mms.ui.ios.StatusbarService;
import com.brimetia.mms.ui.iosactivity.IosCommonSettingActivity;

public class StatusbarCb extends SendingRingCb {

    /**
     * Used outside the toggle path. It starts the service only when the stored switch is on and
     * never stops it when the switch is off.
     */
    public static void checkStartStatusbarService(Context context) {
        SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
        boolean v = prefs.getBoolean("pref_key_show_statusbar", false);
        if(v) {
        	Intent intent = new Intent(context, StatusbarService.class);
        	context.startService(intent);
        }
    }
    
    public static void startStatusbarService(Context context) {
        Intent intent = new Intent(context, StatusbarService.class);
    	context.startService(intent);    	
    }
    
    public static void stopStatusbarService(Context context) {
        Intent intent = new Intent(context,StatusbarService.class);
        context.stopService(intent);    	
    }
    
	@Override
	protected void toggle(final Context context, CommonSettingInfo info, final Boolean b) {
		
		super.toggle(context, info, b);
		
		if(b) {
		   // Called only when switching on, before the delayed service start; its return value is
		   // discarded.
		   IosCommonUsed.GetStatusBarHeight(context);
		}
		
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
	            if (context instanceof IosCommonSettingActivity && b)
	            {
	            	startStatusbarService(context);
	            } else if(context instanceof IosCommonSettingActivity && !b) {
	            	stopStatusbarService(context);
	            }						
			}
        	
        }, 300);
	}


}
