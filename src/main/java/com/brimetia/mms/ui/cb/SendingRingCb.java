/*
 * Backs a group of on/off settings rows with booleans in the default SharedPreferences. SETTINGS
 * maps each row's title string resource name to a preference key and a default. isEnabled and
 * toggle find the row by comparing the clicked item's title id with the resolved id of each title
 * name, then read or write that row's key. initDefaultValue seeds the true defaults once, guarded
 * by a flag key. toggle also gates group MMS on another switch, toggles auto download, plays a
 * ring preview, resets bubbles, or switches the bubble theme and restarts the process.
 */
package com.brimetia.mms.ui.cb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brimetia.mms.ui.ConversationList;
import com.brimetia.mms.ui.MessagingPreferenceActivity;
import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.ios.cb.SwitchSettingCb;
import com.brimetia.mms.ui.iosactivity.IosCommonSettingActivity;
import com.brimetia.mms.util.DownloadManager;
import com.brimetia.mms.util.HelperPeople;

/**
 * Subclasses such as StatusbarCb call this toggle first and then add their own side effects.
 */
public class SendingRingCb extends SwitchSettingCb{

    /**
     * Each row is {title resource name, preference key, default}. The default is compared
     * case-insensitively with "true", so any other text means false. When several titles resolve
     * to the same id, the first matching row wins.
     */
    static final String [][] SETTINGS = new String[][] {
		{"pref_title_show_statusbar","pref_key_show_statusbar","false"},
        {"pref_title_send_message_ring","pref_key_send_message_ring","true"},
        {"pref_title_send_message_vibrate","pref_key_send_message_vibrate","false"},
        {"pref_title_sending_progress", "pref_key_sending_status", "false"},
        {"pref_title_signature_sms_enable", "pref_key_signature_sms_enable", "false"},
        {"pref_title_signature_mms_enable", "pref_key_signature_mms_enable", "false"},
        {"pref_ios6_send_button_summary", "pref_key_send_button_style", "true"},
        {"pref_title_show_contact_photo", "pref_key_show_contact_photo", "false"},
        {"pref_title_message_unreadcount", "pref_key_show_unread_count", "false"},
        {"pref_title_block_other_smsapp", "pref_key_block_other_smsapp", "false"},
        {"pref_title_block_other_smsapp_mms", "pref_key_block_other_smsapp_mms", "false"},
        {"pref_title_led_blink", "pref_key_enable_led_blink", "true"},
        {"pref_title_auto_pop_message", "pref_key_auto_pop_message", "true"},
        {"pref_title_auto_pop_markread_message", "pref_key_auto_pop_message_markread", "true"},
        {"pref_title_auto_pop_showcontent_message", "pref_key_auto_pop_message_showcontent", "true"},
        {"pref_title_popup_when_locked", "pref_key_popup_when_locked", "true"},
        {"pref_title_quickreply_switch", "pref_key_quickreply_switch", "false"},
        {"pref_auto_unlock_title", "pref_auto_screen_unlock_key", "true"},
        {"pref_auto_screen_on_title", "pref_auto_screen_on_key", "true"},
        {"pref_title_notification_enabled", "pref_key_enable_notifications", "true"},
        {"pref_title_auto_showcontent_in_notify", "pref_key_auto_showcontent_in_notify", "true"},
        {"pref_title_notification_iphonering_enable", "pref_key_notifications_iphonering_enable", "true"},
        {"pref_title_mms_notification_vibrate_another", "pref_key_mms_notification_vibrate_custom", "false"},
        {"pref_title_mms_notification_vibrate_call", "pref_key_mms_notification_vibrate_call", "true"},
        {"pref_title_mmsc_enable", "pref_key_mmsc_enable", "false"},
        {"pref_title_mms_delivery_reports", "pref_key_mms_delivery_reports", "false"},
        {"pref_title_mms_read_reports", "pref_key_mms_read_reports", "false"},
        {"pref_title_mms_auto_retrieval", "pref_key_mms_auto_retrieval", "false"},
        {"pref_title_sms_delivery_reports", "pref_key_sms_delivery_reports", "false"},
        {"pref_title_sms_split_160", "pref_key_sms_split_160", "false"},
        {"pref_title_sms_split_counter", "pref_key_sms_split_counter", "false"},
        {"pref_title_mms_send_on_enter", "pref_key_mms_send_on_enter", "true"},
        {"pref_title_show_counter_always", "pref_key_show_counter_always", "true"},
        {"pref_title_mms_email_addr_completion", "pref_key_mms_email_addr_completion", "false"},
        {"pref_title_templates_show_gesture", "pref_key_templates_show_gesture", "false"},
        {"pref_title_show_timestamp", "pref_key_show_timestamp_always", "false"},
        {"pref_title_mms_full_timestamp", "pref_key_mms_full_timestamp", "false"},
        {"pref_title_mms_use_sent_timestamp", "pref_key_mms_use_sent_timestamp", "false"},
        {"pref_title_mms_use_sent_timestamp_gmt_correction", "pref_key_mms_use_sent_timestamp_gmt_correction", "false"},
        {"pref_title_show_messagecount","pref_key_show_message_number","false"},
        {"pref_title_message_reminder_enable","pref_key_message_enable_reminder","false"},
        {"pref_title_message_reminder_screenon","pref_key_message_enable_reminder_screenon","false"},
        {"pref_title_bubble_custom_enable","pref_key_message_bubble_custom_enable","false"},
        {"pref_title_emoji_mms_message","pref_key_message_emoji_mms_enable","false"},
        {"pref_title_group_mms_setting","pref_key_message_group_message","false"},
        {"pref_title_popup_time","pref_key_message_popup_time","true"},
        {"pref_title_bubble_enable_bkimage","pref_key_conv_bkimage_enable","false"},
        {"pref_title_theme_ios7_enable","pref_key_conv_theme_ios7_enable","false"},
    };

    public static boolean IsIos7(Context context)
    {
    	// Reads the same key as the last SETTINGS row and defaults to false when it was never set,
    	// which matches that row's default.
    	return getBooleanKey(context, "pref_key_conv_theme_ios7_enable", false);
    }
    
	public static boolean getBooleanKey(Context context,String key,boolean defaultvalue)
	{
		SharedPreferences prefs =
		        PreferenceManager.getDefaultSharedPreferences(context);
		boolean ret = prefs.getBoolean(key, defaultvalue);
		return ret;
	}
	
	/**
	 * Checks a prerequisite switch and returns its stored value, false when unset. Only when it is
	 * off and tip is non-empty does it show a toast asking the user to enable the setting named by
	 * tip; an empty tip makes the check silent.
	 */
	protected boolean getdependence(Context context, String depend, String tip)
	{
		SharedPreferences prefs =
		        PreferenceManager.getDefaultSharedPreferences(context);
		boolean ret = prefs.getBoolean(depend, false);
		if (ret == false && tip.length()>0)
		{
			Toast.makeText(context, "请开启 \"" + tip.toString() + "\"", 1000).show();
		}
		return ret;
	}
       
    public static boolean getBlinkLed(Context context)
    {
        SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false here although SETTINGS lists true for this key. Once initDefaultValue
        // has run the key is stored as true, so this default matters only before that.
        boolean v = prefs.getBoolean("pref_key_enable_led_blink", false);        
        return v;
    }
    
    /**
     * The pref_key_init_default flag guards the whole block. Once it is set, later calls write
     * nothing and also skip the two other initializers.
     */
    public static void initDefaultValue(Context context)
    {
        SharedPreferences sp =
      PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        if (sp.getBoolean("pref_key_init_default", false) ==false)
        {
            for (int i =0;i < SETTINGS.length;i++) {
            	// Only true defaults are written; false ones stay absent because the readers shown
            	// here fall back to false for them.
            	if(SETTINGS[i][2].equalsIgnoreCase("true"))
            		edit.putBoolean(SETTINGS[i][1],true);
            }
            ShowChoiceListCb.initDefaultValue(context);
            ClickButtonCb.initDefaultValue(context);
            // The flag goes out in the same commit as the seeded values, so if the process dies
            // before commit, neither is saved and seeding reruns on the next call.
            edit.putBoolean("pref_key_init_default", true);
            edit.commit();
        }
    }

    /**
     * b is the new switch state. The group MMS row is special-cased first, then b is stored under
     * the matching SETTINGS key, then per-row side effects run.
     */
    @Override
    protected void toggle(final Context context, CommonSettingInfo info, Boolean b) {
        final SharedPreferences sp =
      PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();

        if (b && info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_group_mms_setting"))
        {
        	// The country check only warns; switching group MMS on carries on whatever the result.
        	if(!HelperPeople.getCoutryIso(context).equalsIgnoreCase("us"))
        	{
        		Toast.makeText(context, "network carrier not in us state, can not support group message!", 2000).show();
        	}
        	
    	    boolean block_other_mms = getdependence(context, "pref_key_block_other_smsapp_mms", HelperPeople.getLocalResourceString(context, "string","pref_title_block_other_smsapp_mms"));
    	    // When the block-other-apps MMS switch is off (getdependence has already shown its
    	    // toast) and this runs inside the settings activity, nothing is written and update()
    	    // runs 500 ms later, after this call returns. Outside that activity the code falls
    	    // through and saves the value.
    	    if(block_other_mms == false)
    	    {
                if (context instanceof IosCommonSettingActivity)
                {
                	Handler h = new Handler();
                	
                	h.postDelayed(new Runnable() {

						@Override
						public void run() {
	                        ((IosCommonSettingActivity) context).update();
						}
                		
                	}, 500);
                	return;
                }
    	    } else {
    	    	// With the prerequisite on, auto download is turned on together with group MMS;
    	    	// turning group MMS off in the next branch turns it off.
    	    	DownloadManager.getInstance().setAutoDownloadState(context, true);
    	    }
        } else if (!b && info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_group_mms_setting")) {
    	    DownloadManager.getInstance().setAutoDownloadState(context, false);
        }

        // Linear search by resolved title id; only the first match is written, and commit() saves
        // it synchronously. A title not found in SETTINGS stores nothing but still reaches the
        // side effects below.
        for (int i =0;i < SETTINGS.length;i++) {
            if (info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", SETTINGS[i][0]))
            {
                edit.putBoolean(SETTINGS[i][1], b);
                edit.commit();
                break;
            }
        }
        
        // These side effects run after the value is committed, so anything reading the key sees b.
        // Unlike the group MMS case, the iPhone ring row refreshes the settings activity at once,
        // with no delay.
        if(info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_notification_iphonering_enable")) {
            	if (context instanceof IosCommonSettingActivity)
                {
                	((IosCommonSettingActivity) context).update();
                }
        } else if(info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_send_message_ring"))
        {
        	// Runs whether the switch was turned on or off.
        	MessagingPreferenceActivity.playSendRing(context);
        }
        else if(info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_bubble_custom_enable"))
        {
        	MessagingPreferenceActivity.resetBubbleId(context);
        }
        else if(info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_theme_ios7_enable"))
        {
        	// The style name is stored and committed before the theme switch and restart, because
        	// auto_restart ends the process and nothing after it runs.
        	String def = "Default";
        	if(b)
        		def = "iOS7";
        	edit.putString("pref_key_bubble_style_name",def);
        	edit.commit();
        	MessagingPreferenceActivity.swithBubbleTheme(context,def);
        	auto_restart(context);
        }
    }

    // Schedules a relaunch of the conversation list, then kills the current process.
    private void auto_restart(Context context)
    {
       Intent intent = new Intent(context, ConversationList.class);
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
           | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

       PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
           PendingIntent.FLAG_UPDATE_CURRENT);

       AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
       // RTC fires 100 ms after the current wall-clock time. The alarm is held by the system, so
       // it still fires after this process is killed on the next line.
       mgr.set(AlarmManager.RTC, System.currentTimeMillis()+100, contentIntent);
       android.os.Process.killProcess(android.os.Process.myPid());
       System.exit(10);    	
    }
    
    @Override
    protected boolean isEnabled(Context context, CommonSettingInfo info) 
    {
        // Returned when the row's title matches no SETTINGS entry.
        boolean d = false;
        SharedPreferences sp =
      PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) return false;
        for (int i =0;i < SETTINGS.length;i++) {
            if (info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", SETTINGS[i][0]))
            {
            	boolean defaultvalue = false;
            	if(SETTINGS[i][2].equalsIgnoreCase("true"))
            	{
            		defaultvalue = true;
            	}
            	
                // Falls back to the row's own default, so a false-default key that
                // initDefaultValue never wrote reads as false.
                return sp.getBoolean(SETTINGS[i][1], defaultvalue);
            }
        }
        return d;
    }  
}
