/*
 * Click callback for settings rows that open dialogs or activities instead of toggling. onClick
 * matches the row's title id against string resource ids looked up by name, and runs the first
 * branch that matches. Many branches first check a related switch preference through getdependence
 * or checkEnable, which show a toast and stop the action when it is not set. Dialog branches
 * refresh an IosCommonSettingActivity host on dismiss so the row summary is redrawn. getValue
 * builds that summary text from the SETTINGS table or from the local phone number.
 */
package com.brimetia.mms.ui.cb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimetia.mms.MmsApp;
import com.brimetia.mms.templates.TemplatesListActivity;
import com.brimetia.mms.ui.ManageSimMessages;
import com.brimetia.mms.ui.MessageListView;
import com.brimetia.mms.ui.MessageUtils;
import com.brimetia.mms.ui.MessagingPreferenceActivity;
import com.brimetia.mms.ui.PictureSelectActivity;
import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.ios.IosStatusBarLikeActivity;
import com.brimetia.mms.ui.iosactivity.IosCommonSettingActivity;
import com.brimetia.mms.ui.iosactivity.NotificationDetailActivity;
import com.brimetia.mms.util.HelperPeople;

public class ClickButtonCb  implements CommonSettingInfo.SettingCallback {
	/**
	 * Each row holds a string resource name (resolved to an id when matching rows), a preference
	 * key, and a default value as a string. The LED colour row's default must parse as an int,
	 * because initDefaultValue stores it with putInt.
	 */
	public final static String[][] SETTINGS = {
			// title id,   key,  default-value
			{"pref_title_signature_content", "pref_key_signature_content", "\u8868\u60C5"},
			{"pref_title_led_color", "pref_led_color_key", "-16711936"},
			{"pref_title_save_location", "pref_save_location", "download"},
			{"pref_title_custom_simcard", "pref_key_simcard_name", ""},
			{"pref_title_emoji_mms_message_subject", "pref_key_message_emoji_mms_subject", "Emoji message"},
			{"pref_title_ios7_style_statusbar", "pref_key_simcard_name_ios7", ""}
	};
	
	/**
	 * Overwrites every key in SETTINGS with its default, including values already saved, and
	 * writes synchronously with commit. The LED colour key becomes an int preference and all
	 * others become strings, so readers must use the matching getter type.
	 */
	public static void initDefaultValue(Context context)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		
		for(int i = 0; i < SETTINGS.length; i++) {
			// The row is matched by its title name, not its key. Integer.parseInt throws
			// NumberFormatException if that default is ever changed to a non-integer.
			if (SETTINGS[i][0].equalsIgnoreCase("pref_title_led_color"))	{
				editor.putInt(SETTINGS[i][1], Integer.parseInt(SETTINGS[i][2]));
			}
			else {
				editor.putString(SETTINGS[i][1], SETTINGS[i][2]);
			}
						
		}
			
		editor.commit();
	}
	
	/**
	 * Returns the boolean stored under anothersms, or false when absent. When false and the title
	 * text is non-empty, it shows a toast made of a fixed prefix and the quoted title. Callers go
	 * ahead only on true. anothersmstxt must be non-null, since length() is called on it.
	 */
	protected boolean getdependence(Context context, String anothersms, String anothersmstxt)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean ret =  prefs.getBoolean(anothersms, false);
		if (!ret && anothersmstxt.length() > 0)
			Toast.makeText(context, "\u4F9D\u8D56\u4E8E \"" +  anothersmstxt.toString() + "\"",1000).show();
		return ret;
	}
	
	/**
	 * Inverse of getdependence. It returns true only when the key is false or absent, and when the
	 * key is true it shows a toast naming the quoted title and returns false.
	 */
	protected boolean checkEnable(Context context, String anothersms, String anothersmstxt)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean ret =  prefs.getBoolean(anothersms, false);
		if (ret && anothersmstxt.length() > 0)
			Toast.makeText(context, "\u8BF7\u5173\u95ED \"" +  anothersmstxt.toString() + "\"",1000).show();
		return ret?false:true;
	}
	
	private void hideStatusbar(Context context) {
		if (context instanceof IosStatusBarLikeActivity) {
		}
	}
	
	private void showStatusbar(Context context) {
		if (context instanceof IosStatusBarLikeActivity) {
		}
	}
		
	/**
	 * Each else-if resolves a resource id by name on every comparison, so one click may do many
	 * lookups. A title that matches no branch does nothing.
	 */
	public void onClick(final Context context, CommonSettingInfo v, Object obj) {
		if (v.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_signature_content"))	{
			if (getdependence(context, "pref_key_signature_sms_enable",
					HelperPeople.getLocalResourceString(context, "string", "pref_title_signature_sms_enable")))	{
				this.hideStatusbar(context);
				// The dismiss listener is attached only for an IosCommonSettingActivity host,
				// because it casts the context to call update() and refresh the displayed value.
				final Dialog dialog = MessagingPreferenceActivity.showInputStringDialog(context,  
						HelperPeople.getLocalResourceString(context, "string", "pref_send_signature_title"),
						"pref_key_signature_content", "");
				if (dialog != null && context instanceof IosCommonSettingActivity) {
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
		                public void onDismiss(DialogInterface arg0) {
		                	((IosCommonSettingActivity)context).update();
		                }
		            });
				}
			}
		}
		else if (v.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_default_sms_manage"))
		{
			// Hands off to the helper for the default SMS app role. No dependency check applies
			// here.
			HelperPeople.setDefaultSMS(context);
		}
		else if (v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_led_color") ) {
			if (getdependence(context, "pref_key_enable_led_blink", 
					HelperPeople.getLocalResourceString(context, "string", "pref_title_led_blink")))	
			{
				// The LED colour picker opens only when LED blinking is enabled. Otherwise
				// getdependence has already shown its toast.
				final Dialog dialog = MessagingPreferenceActivity.showLedColorSelectDialog(context); 
				if (dialog != null && context instanceof IosCommonSettingActivity) {
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
		                public void onDismiss(DialogInterface arg0) {
		                	((IosCommonSettingActivity)context).update();
		                }
		            });
				}
			}
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_emoji_mms_message_subject")) {
			// The subject dialog uses "Emoji message" as its default, the same value as the
			// SETTINGS row for this key.
			if (getdependence(context, "pref_key_message_emoji_mms_enable",HelperPeople.getLocalResourceString(context, "string", "pref_title_emoji_mms_message"))	)
			{
				final Dialog dialog = MessagingPreferenceActivity.showInputStringDialog(context, 
						HelperPeople.getLocalResourceString(context, "string", "pref_title_emoji_mms_message_subject"),
						"pref_key_message_emoji_mms_subject", "Emoji message");
				if (dialog != null && context instanceof IosCommonSettingActivity) {
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
		                public void onDismiss(DialogInterface arg0) {
		                	((IosCommonSettingActivity)context).update();
		                }
		            });
				}
			}
		}
		else  if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_save_location")) {
			this.hideStatusbar(context);
			final Dialog dialog = MessagingPreferenceActivity.showInputStringDialog(context, HelperPeople.getLocalResourceString(context, "string", "pref_title_save_location"),
					"pref_save_location", "download");
			// The instanceof test sits inside the listener here, so the listener is attached for
			// any host and only the refresh depends on the host type.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
                public void onDismiss(DialogInterface arg0) {
                	if (context instanceof IosCommonSettingActivity) {
                		((IosCommonSettingActivity)context).update();
                	}
                }
            });
		}
		else  if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_mms_mmsc")) {
			// For the three MMSC rows, the dependency check only decides whether hideStatusbar
			// runs. The input dialog opens whether or not pref_key_mmsc_enable is set, and is
			// seeded with the current value from getMmscInfo.
			if (getdependence(context, "pref_key_mmsc_enable",
					HelperPeople.getLocalResourceString(context, "string", "pref_title_mmsc_enable"))) {
				this.hideStatusbar(context);
			}
			MessagingPreferenceActivity.showInputStringDialog(context, HelperPeople.getLocalResourceString(context, "string", "pref_title_mms_mmsc"),
					"pref_key_mms_mmsc", MessagingPreferenceActivity.getMmscInfo(context, "pref_key_mms_mmsc"));
		}
		else  if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_mms_mmsc_port")) {
			if (getdependence(context, "pref_key_mmsc_enable",
					HelperPeople.getLocalResourceString(context, "string", "pref_title_mmsc_enable"))) {
				this.hideStatusbar(context);
			}
			MessagingPreferenceActivity.showInputStringDialog(context, HelperPeople.getLocalResourceString(context, "string", "pref_title_mms_mmsc_port"),
					"pref_key_mms_mmsc_port", MessagingPreferenceActivity.getMmscInfo(context, "pref_key_mms_mmsc_port"));
		}
		else  if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_mms_mmsc_proxy")) {
			if (getdependence(context, "pref_key_mmsc_enable",
					HelperPeople.getLocalResourceString(context, "string", "pref_title_mmsc_enable"))) {
				this.hideStatusbar(context);
			}
			MessagingPreferenceActivity.showInputStringDialog(context, HelperPeople.getLocalResourceString(context, "string", "pref_title_mms_mmsc_proxy"),
					"pref_key_mms_mmsc_proxy", MessagingPreferenceActivity.getMmscInfo(context, "pref_key_mms_mmsc_proxy"));
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_enter_key_type")) {
			MessagingPreferenceActivity.showEnterTypeSelectDialog(context);
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_timestamp_interval")) {
			MessagingPreferenceActivity.showTimeSelectDialog(context);
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_mmsc_test")) {
			MessagingPreferenceActivity.executeMmscTest(context);
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_templates_manage")) {
			// Opens the template list as a new activity from the given context.
			Intent intent = new Intent(context, TemplatesListActivity.class);
		    context.startActivity(intent);
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_notification_ringtone")) {
			// The ringtone picker opens only while the iPhone-ring switch is off. checkEnable
			// shows its toast and returns false when it is on.
			if (this.checkEnable(context, "pref_key_notifications_iphonering_enable", 
					HelperPeople.getLocalResourceString(context, "string", "pref_title_notification_iphonering_enable")))
				NotificationDetailActivity.doPickRingtone(context);
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_manage_sim_messages")) {
			final TelephonyManager tm = MmsApp.getApplication().getTelephonyManager();
			// Without a SIM card it shows a toast and opens nothing; otherwise it opens the SIM
			// message manager.
			if (!tm.hasIccCard())
				Toast.makeText(context,"未找到SIM卡!", 500).show();
			else
				context.startActivity(new Intent(context, ManageSimMessages.class));
		}
		else if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_bubble_custom_bkimage")) {
			if (this.getdependence(context, "pref_key_conv_bkimage_enable", 
					HelperPeople.getLocalResourceString(context, "string", "pref_title_bubble_enable_bkimage"))) {
				// Screen size is normalised to portrait by swapping when width exceeds height. For
				// example, 1920x1080 becomes width 1080 and height 1920.
				int scr_w = HelperPeople.getScreenWidth(context);
				int scr_h = HelperPeople.getScreenHeight(context);
				if (scr_w > scr_h) {
					int tmp = scr_h; scr_h = scr_w; scr_w = tmp;
				}
				int h = MessageListView.getListViewHeight(context);
				// A list view height of 0 falls back to three quarters of the portrait height. For
				// example, 1920 * 3 / 4 = 1440.
				if (h == 0) {
					h = scr_h * 3 / 4;
				}
				// The picker receives the target width, height and the file name for the saved
				// background image.
				Intent intent = new Intent(context, PictureSelectActivity.class);
				intent.putExtra("width", scr_w);
				intent.putExtra("height", h);
				intent.putExtra("filename", "conv_bk_image.png");
				context.startActivity(intent);
			}
		}
		else  if ( v.getTitleId() ==  HelperPeople.getLocalResourceId(context, "string", "pref_title_custom_simcard")) {
			final TelephonyManager tm = MmsApp.getApplication().getTelephonyManager();
			// The missing-SIM toast does not stop the branch. The name dialog still opens
			// afterwards.
			if (!tm.hasIccCard()) Toast.makeText(context,"Not found any sim card!!", 1500).show();
			this.hideStatusbar(context);
			final Dialog dialog = MessagingPreferenceActivity.showInputStringDialog(context, HelperPeople.getLocalResourceString(context, "string", "pref_title_custom_simcard"),
					"pref_key_simcard_name", "");	
			if (context instanceof IosCommonSettingActivity) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
                public void onDismiss(DialogInterface arg0) {
                	((IosCommonSettingActivity)context).update();
                }
            });
			}
		}
		else if (v.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_ios7_style_statusbar")) {
			// Passes a package name to HelperPeople.rate; no preference is touched.
			HelperPeople.rate(context, "com.brimetia.statusbar");
		}
	}

	/**
	 * Click rows keep no switch state, so there is nothing to update here.
	 */
	public void updateStatus(Context context, CommonSettingInfo v, Object obj) {
		
	}
	
	/**
	 * Builds and shows a two-button alert. Both buttons only dismiss it, and no preference
	 * changes.
	 */
	private void   dialog(Context context)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setMessage("Custom conversation background？");//文本内容
	    builder.setTitle("Background");  

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                          @Override
	                          public void onClick(DialogInterface dialog, int which) {	                                 
	                                dialog.dismiss();
	                          }
	    });

	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                          @Override
	                          public void onClick(DialogInterface dialog, int which) {
	                               dialog.dismiss();
	                          }
	    });

	    AlertDialog dialog = builder.create();
	    dialog.show();
	}

	/**
	 * Returns an empty string for a null or empty number, so callers can concatenate without a
	 * null check. Otherwise it returns the number as formatted by PhoneNumberUtils.
	 */
	private String getLocalNumber() {
		final String number = MessageUtils.getLocalNumber();
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		return PhoneNumberUtils.formatNumber(number);
	}
	
	/**
	 * The local-number row shows the formatted number followed by the country ISO in brackets.
	 * With no number, that is just " [" + iso + "]".
	 */
	public Object getValue(Context context, CommonSettingInfo v) 	
	{
		if (v.getTitleId() == HelperPeople.getLocalResourceId(context, "string", "pref_title_local_number")) {
			String ret = this.getLocalNumber();
			ret += " ["+ HelperPeople.getCoutryIso(context) + "]";
			return ret;
		}
		// SETTINGS rows read the stored value with the row's default. Text over 10 characters is
		// cut to its first 9 plus "...", so an 11-character value becomes 12 characters.
		for(int i = 0; i < SETTINGS.length; i++) {
			if (v.getTitleId() == HelperPeople.getLocalResourceId(context, "string", SETTINGS[i][0])) {
				String ret = IosCommonSettingActivity.getValue(context, SETTINGS[i][1], SETTINGS[i][2]);
				if (ret.length() > 10) ret = ret.subSequence(0, 9) + "...";
				return ret;
			}
		}
		// Titles that match neither the local-number row nor any SETTINGS row show an empty
		// summary.
		return "";
	}


}
