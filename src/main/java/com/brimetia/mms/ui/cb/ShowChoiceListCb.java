/*
 * Backs the choice rows of a settings list with the SETTINGS table, which ties a row's title
 * string name to a preference key, a default and two array resource names. A row is matched by
 * comparing its CommonSettingInfo title id with the id looked up for each table title. A row with
 * no match shows an empty value and ignores taps. The shown value is the stored string turned into
 * its readable entry. A tap starts ListChoiceActivity with the key, array names, default and title
 * as extras. Values live as strings in the default SharedPreferences.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.iosactivity.IosCommonSettingActivity;
import com.brimetia.mms.ui.iosactivity.ListChoiceActivity;
import com.brimetia.mms.util.HelperPeople;

/**
 * A row that shows the entry of a stored choice and opens ListChoiceActivity to pick another.
 */
public class ShowChoiceListCb implements CommonSettingInfo.SettingCallback {
    /**
     * Each row is {title string name, preference key, default value, entries array, values array};
     * the entries are the readable names of the values, in the same order.
     */
    static final String[][] SETTINGS = new String[][] {
        {"pref_title_led_speed", "pref_key_led_speed", "normal", "pref_entries_led_speed", "pref_values_led_speed"},
        {"pref_title_notification_iphonering", "pref_key_iphone_ringtone", "tri_tone.wav", "pref_entries_iphone_ringtone", "pref_values_iphone_ringtone"},
        {"pref_title_message_reminder_sound", "pref_key_message_reminder_sound", "tri_tone.wav", "pref_entries_reminder_sound", "pref_values_reminder_sound"},
        {"pref_title_notify_icon", "pref_key_notify_icon", "0", "pref_entries_notify_icon", "pref_values_notify_icon"},
        {"pref_title_mms_notification_vibrate_pattern", "pref_key_mms_notification_vibrate_pattern", "0,1200", "pref_entries_vibrate_pattern", "pref_values_vibrate_pattern"},
        {"pref_title_mms_user_agent", "pref_key_mms_user_agent", "Android-Mms/2.0", "pref_entries_user_agent", "pref_values_user_agent"},
        {"pref_title_launguage_switch", "pref_key_launguage_switch", "default", "pref_entries_language", "pref_values_language"},
        {"pref_title_mms_message_font_size", "pref_key_mms_message_font_size", "18", "pref_entries_font_size", "pref_entries_font_size"},
        {"pref_title_templates_gestures_sensitivity", "pref_key_templates_gestures_sensitivity_value", "3", "pref_entries_sensitivity", "pref_entries_sensitivity"},
        {"pref_title_bubble_style", "pref_key_bubble_style_name", "Default", "pref_entries_bubble_style", "pref_values_bubble_style"},
        {"pref_title_bubble_max_width", "pref_key_bubble_max_width", "70", "pref_entries_bubble_max_width", "pref_values_bubble_max_width"},
        {"pref_title_bubble_custom_send", "pref_key_bubble_custom_send", "1", "pref_entries_custom_bubble", "pref_entries_custom_bubble"},
        {"pref_title_bubble_custom_receive", "pref_key_bubble_custom_receive", "1", "pref_entries_custom_bubble", "pref_entries_custom_bubble"},
    };

    /** Writes every default of the table, over what is stored. */
    public static void initDefaultValue(Context context) {
        // One editor gathers the puts for all thirteen rows, which are written by the single
        // commit.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 0; i < SETTINGS.length; i++) {
            editor.putString(SETTINGS[i][1], SETTINGS[i][2]);
        }
        editor.commit();
    }

    /** The stored value of the choice, the default when none is stored. */
    public static String getValue(Context context, String key, String title, String defaultValue) {
        // Reading goes through IosCommonSettingActivity.getValue with the key and default.
        return IosCommonSettingActivity.getValue(context, key, defaultValue);
    }

    public static void saveValue(Context context, String key, String title, String value) {
        // Writes to the same default preferences that initDefaultValue fills, as a string under
        // key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    private static String[] find(Context context, CommonSettingInfo info) {
        // Linear scan that resolves each title name to an id on every call; returns the first
        // matching row, or null when no table title has the info's title id.
        for (int i = 0; i < SETTINGS.length; i++) {
            if (info.getTitleId() == HelperPeople.getLocalResourceId(context, "string", SETTINGS[i][0])) {
                return SETTINGS[i];
            }
        }
        return null;
    }

    /** The entry of the stored value; the value itself when it has no entry. */
    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        String[] row = find(context, info);
        if (row == null) {
            return "";
        }
        String value = getValue(context, row[1], context.getString(info.getTitleId()), row[2]);
        // Both arrays are looked up by the names in the row; where the two names are the same, as
        // for font size, entry and value are the same text.
        String[] entries = context.getResources().getStringArray(HelperPeople.getLocalResourceId(context, "array", row[3]));
        String[] values = context.getResources().getStringArray(HelperPeople.getLocalResourceId(context, "array", row[4]));
        // Stops at the end of the shorter array and compares ignoring case; for example, stored
        // "NORMAL" against values {"slow", "normal"} returns entries[1].
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equalsIgnoreCase(value)) {
                return entries[i];
            }
        }
        // A stored value missing from the values array is shown as it is.
        return value;
    }

    @Override
    public void updateStatus(Context context, CommonSettingInfo info, Object status) {
    }

    /** Opens the list of the choice, with the stored value checked. */
    @Override
    public void onClick(Context context, CommonSettingInfo info, Object value) {
        String[] row = find(context, info);
        if (row == null) {
            return;
        }
        Intent intent = new Intent(context, ListChoiceActivity.class);
        // Extra names that ListChoiceActivity reads; the arrays are passed by name, not as ids.
        intent.putExtra("key", row[1]);
        intent.putExtra("arrayname", row[3]);
        intent.putExtra("arrayvalue", row[4]);
        intent.putExtra("defaultvalue", row[2]);
        intent.putExtra("dialogtitle", context.getString(info.getTitleId()));
        context.startActivity(intent);
    }
}
