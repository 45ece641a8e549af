/*
 * Shows a single-choice list for one preference and saves the chosen value. The options come
 * either from string arrays passed in the launching intent or from array resources named in it.
 * onCreate fills mArrayValue and registers one item per option in the shared SettingsController
 * group mArrayId before calling super.onCreate. setupViews later builds the visible list from that
 * group. Each item's description holds "true" or "false" to mark the current choice. A click saves
 * the value through ShowChoiceListCb, runs title-specific side effects, commits, and re-marks the
 * selection, except for the language setting, which restarts the app.
 */
package com.brimetia.mms.ui.iosactivity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.brimetia.mms.R;
import com.brimetia.mms.ui.ColorPickerDialog;
import com.brimetia.mms.ui.ConversationList;
import com.brimetia.mms.ui.MessagingPreferenceActivity;
import com.brimetia.mms.ui.cb.ShowChoiceListCb;
import com.brimetia.mms.ui.ios.BubbleSettingAdapter;
import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.ios.IosLikeListContainer;
import com.brimetia.mms.ui.ios.IosStatusBarLikeActivity;
import com.brimetia.mms.ui.ios.SettingInfo;
import com.brimetia.mms.ui.ios.SettingInfoAdapter;
import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

import java.util.List;

public class ListChoiceActivity extends IosCommonSettingActivity implements AdapterView.OnItemClickListener{
	/**
	 * Preference key under which ShowChoiceListCb saves and reads the choice.
	 */
	private String mKey = "";
	
	/**
	 * Id of the controller group holding the items. It stays 0 until setEntries runs, and
	 * setupViews builds nothing while it is 0.
	 */
	private int mArrayId = 0;
	/**
	 * Stored values, parallel to the displayed entries: entry i saves mArrayValue[i].
	 */
	private String[] mArrayValue = new String[0];
	private String mDefaultValue = "";
	private String mTitle = "";

    private IosLikeListContainer mListGroup = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Dynamic arrays from the intent take priority over resource names. In that case the "id"
		// extra must be a numeric string, or parseInt throws.
		String[] dynamicname = intent.getStringArrayExtra("dynamicarrayname");
		String key = intent.getStringExtra("key");
		String array = intent.getStringExtra("arrayname");
		String value = intent.getStringExtra("arrayvalue");
		mDefaultValue = intent.getStringExtra("defaultvalue");
		mTitle = intent.getStringExtra("dialogtitle");
		setKey(key);
		if(dynamicname!=null && dynamicname.length>0){
			String[] dynamicarrayvalue = intent.getStringArrayExtra("dynamicarrayvalue");
			String id = intent.getStringExtra("id");
			// Values are set before entries because setEntries calls getSelectId, which matches
			// the saved value against mArrayValue.
			setEntryValues(dynamicarrayvalue);
			setEntries(dynamicname, Integer.parseInt(id));
		}
		else
		{
			// "arrayvalue" and "arrayname" are resource names, resolved to array ids in this
			// package.
			String[] v = getResources().getStringArray(HelperPeople.getLocalResourceId(this, "array", value));
			setEntryValues(v);
			setEntries(HelperPeople.getLocalResourceId(this, "array", array));
		}
		// Super is called only after the group and mArrayId are filled, so setupViews finds them
		// in place.
		super.onCreate(savedInstanceState);
	}
	
    protected void setEntries(String[] array, int resid) {
    	SettingsController controller = SettingsController.getInstance(this);
    	controller.createGroup(resid);
    	String desc;
    	int select = getSelectId();
		Drawable draw = getResources().getDrawable(R.drawable.symbol_click);
		mArrayId = resid;
    	int type = SettingsController.TYPE_CHOICE;
    	
		for (int i = 0; i < array.length; i++) {
			if(select==i)
				desc = "true";
			else
				desc = "false";
			// Each item id is its index as a string, which onItemClick parses back to index
			// mArrayValue. Only the item at the selected index gets "true".
			controller.insertGroupItem(resid, type, "" + i, draw, array[i],
					desc, "", "");
		}
    }

    protected void setEntries(int resid) {
		String[] array = getResources().getStringArray(resid);
		setEntries(array, resid);
    }
	
    private void setEntryValues(String[] v){
    	mArrayValue = v;
    }
    
    private void setKey(String key){
    	mKey = key;
    }

    /**
     * Matching ignores case. For values {"a","b","c"}, a saved "B" gives 1 and an unknown "x"
     * falls back to the last index, 2. An empty array gives -1, so no item is marked.
     */
    private int getSelectId(){ 
    	String save = ShowChoiceListCb.getValue(this, mKey, mTitle, mDefaultValue);
    	
    	for(int i=0; i<mArrayValue.length; i++){
    		if(mArrayValue[i].equalsIgnoreCase(save))
    			return i;
    	}
    	return mArrayValue.length - 1;
    }
    
    private void addItem(int type)
    {
		SettingsController controller = SettingsController.getInstance(this);
		// Builds the bubble-style list for the given adapter type over the same group and keeps
		// its container for click handling.
		mListGroup = addBubbleSettingItem(controller, mArrayId, "", type);
    }
    
	@Override
	protected void setupViews() {
		if(mArrayId!=0){
			setTitle(mTitle);
			SettingsController controller = SettingsController.getInstance(this);
			// The title is compared with localized strings to choose the list kind. Custom send
			// bubble, custom receive bubble and notify icon use bubble adapter types; every other
			// title uses the plain setting list.
			if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_bubble_custom_send"))){
				addItem(BubbleSettingAdapter.TYPE_CUSTOM_SENDBUBBLE);
			}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_bubble_custom_receive"))){
				addItem(BubbleSettingAdapter.TYPE_CUSTOM_RECEIVEBUBBLE);
			}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_notify_icon"))){
				addItem(BubbleSettingAdapter.TYPE_CUSTOM_NOTIFYICON_DESC);
			}else
			{
				mListGroup = addSettingItem(controller, mArrayId, "");
			}
			// mListGroup is assigned on every branch above, so the listener is always attached
			// once mArrayId is set.
			mListGroup.getListView().setOnItemClickListener(this);			
		}
	}
	
	private void hideStatusbar(Context context){
		if(context instanceof IosStatusBarLikeActivity)
		{
		}
	}

	private void showStatusbar(Context context){
		if(context instanceof IosStatusBarLikeActivity)
		{
		}
	}
	
	  /**
	   * Schedules ConversationList to start 100 ms later through AlarmManager, then ends this
	   * process. The alarm must be set before the kill, because nothing runs after killProcess.
	   */
	  private void auto_restart(Context context){
			Intent intent = new Intent(context, ConversationList.class);  
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
		    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		    AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, contentIntent);  
		      
		    // Kill the process and let the alarm restart the app in 100ms
		    android.os.Process.killProcess(android.os.Process.myPid());  
		    System.exit(10);
	  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		SettingInfo info = (SettingInfo) parent.getItemAtPosition(position);
		// The item id is the index string written in setEntries.
		int itemId = Integer.valueOf(info.getId());
		// The "custom" choice is not saved here. Its title handlers below store it through the
		// editor and open an input dialog instead.
		if(itemId < mArrayValue.length && !mArrayValue[itemId].equalsIgnoreCase("custom")){
			ShowChoiceListCb.saveValue(this, mKey, mTitle, mArrayValue[itemId]);
			((SettingInfoAdapter)mListGroup.getListView().getAdapter()).notifyDataSetChanged();
		}
		
		// This check stands apart from the else-if chain below, so a ringtone title still falls
		// through to the later checks.
		if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_notification_iphonering"))){
			editor.putString("pref_key_iphone_ringtone", mArrayValue[itemId]);
			HelperPeople.playAssetsRingtone(this, mArrayValue[itemId]);
		}
		if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_message_reminder_sound"))){
			editor.putString("pref_key_message_reminder_sound", mArrayValue[itemId]);
			HelperPeople.playAssetsRingtone(this, mArrayValue[itemId]);
		}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_mms_user_agent"))){
			// For the user agent, only "custom" does anything here. It stores "custom" under mKey
			// and opens a text dialog for a separate custom key, defaulting to "Android-Mms/2.0".
			if(mArrayValue[itemId].equalsIgnoreCase("custom")){
				
				editor.putString(mKey, mArrayValue[itemId]);
				hideStatusbar(this);
				Dialog dialog = MessagingPreferenceActivity.showInputStringDialog(this,
						HelperPeople.getLocalResourceString(this, "string", "pref_title_mms_user_agent"),
						"pref_key_mms_user_agent_custom",
						"Android-Mms/2.0"
						);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						showStatusbar(ListChoiceActivity.this);
					}
				});					
			}
		}
		else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_mms_notification_vibrate_pattern"))){
			// Unlike the user agent, the vibrate pattern stores any choice, and "custom" also
			// opens a text dialog with default "0,1200".
			editor.putString(mKey, mArrayValue[itemId]);
			if(mArrayValue[itemId].equalsIgnoreCase("custom")){
				
				Dialog dialog = MessagingPreferenceActivity.showInputStringDialog(this,
						HelperPeople.getLocalResourceString(this, "string", "pref_title_mms_notification_vibrate_pattern"),
						"pref_key_mms_notification_vibrate_pattern_custom",
						"0,1200"
						);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {

					}
				});					
			}
		}		
		else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_led_speed"))){
			if(mArrayValue[itemId].equalsIgnoreCase("custom")){
				editor.putString(mKey, mArrayValue[itemId]);
				MessagingPreferenceActivity.showLedSpeedCustomDialog(this);
			}
			else{
				// A preset speed reads a second array parallel to the entries and writes the same
				// parsed number to both the on and off keys. For example, itemId 2 writes
				// values[2] to each.
				String[] values = getResources().getStringArray(HelperPeople.getLocalResourceId(this, "array", "pref_title_led_speed_value"));
				if(values.length>0)
				{
					editor.putInt("pref_key_led_speedon", Integer.parseInt(values[itemId]));
					editor.putInt("pref_key_led_speedoff", Integer.parseInt(values[itemId]));
				}
			}
		}
		else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_bubble_style"))){
			// The bubble list is initialized before being indexed by itemId, so its order must
			// match the displayed entries.
			MessagingPreferenceActivity.initBubbleStyle(this, MessagingPreferenceActivity.mBubbleList);
			MessagingPreferenceActivity.saveSmsInTextId(this, (Integer)MessagingPreferenceActivity.mBubbleList.get(itemId).get("receiveid"));
			MessagingPreferenceActivity.saveSmsOutTextId(this, (Integer)MessagingPreferenceActivity.mBubbleList.get(itemId).get("sendid"));
		}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_bubble_max_width"))){
			HelperPeople.resetMaxBubbleWidth();
		}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_bubble_custom_send"))){
			MessagingPreferenceActivity.initCustomBubbleStyle(this, MessagingPreferenceActivity.mCustomBubbleList);
			MessagingPreferenceActivity.saveSmsOutTextId(this, (Integer)MessagingPreferenceActivity.mCustomBubbleList.get(itemId).get("sendid"));
		}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_bubble_custom_receive"))){
			MessagingPreferenceActivity.initCustomBubbleStyle(this, MessagingPreferenceActivity.mCustomBubbleList);
			MessagingPreferenceActivity.saveSmsInTextId(this, (Integer)MessagingPreferenceActivity.mCustomBubbleList.get(itemId).get("receiveid"));
		}else if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_led_color"))){
			// A preset LED color is parsed as an int. If parsing fails, the exception is swallowed
			// and the key is left unchanged.
			String v = mArrayValue[itemId];
			try {			
				if(v.equalsIgnoreCase("custom")){
					MessagingPreferenceActivity.showLedColorSelectDialog(this, new ColorPickerDialog.OnColorChangedListener() {

						@Override
						public void colorChanged(int color) {
							// The picker callback runs after this method returns, so it commits
							// the captured editor itself and refreshes the selection on its own.
							editor.putInt("pref_led_color_key", color);
							editor.commit();
							int select = getSelectId();
							setSelectFlag(SettingsController.getInstance(ListChoiceActivity.this).getSettingInfoList(mArrayId), select);
							update();
						}
					});
				}
				else
					editor.putInt("pref_led_color_key", Integer.parseInt(v));
			} catch (Exception e) {
			}
		}
		// One commit covers every editor write made in the branches above.
		editor.commit();
		// A language change restarts the whole app instead of refreshing this list.
		if(mTitle.equalsIgnoreCase(HelperPeople.getLocalResourceString(this, "string", "pref_title_launguage_switch"))){
			auto_restart(this);
		}
		else
		{
			// The selection is re-derived from the saved value, so the marks follow what was
			// actually stored.
			int select = getSelectId();
			setSelectFlag(SettingsController.getInstance(this).getSettingInfoList(mArrayId), select);
			update();
		}			
	}
	
	/**
	 * Only CommonSettingInfo items get a flag, but every item still counts toward the position
	 * index.
	 */
	private void setSelectFlag(List<SettingInfo>list, int pos){
		int c = list.size();
		for(int i=0; i<c; i++){
			SettingInfo info = list.get(i);
			if(info instanceof CommonSettingInfo){
				final CommonSettingInfo cs = (CommonSettingInfo)info;
				cs.mDesc = i == pos ? "true" : "false";
			}
		}
	}	
}
