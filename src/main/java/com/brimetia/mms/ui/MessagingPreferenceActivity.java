/*
 * Shows the settings dialogs and stores their results in the default shared preferences. Most
 * dialog methods read the current value, show an AlertDialog, and write the pick back on OK. The
 * MMSC values fall back to the current APN from the telephony provider, and executeMmscTest checks
 * them over HTTP on a worker thread. Bubbles are resolved by drawable name through HelperPeople
 * and stored as entry names. resetBubbleId and swithBubbleTheme decide which send and receive
 * bubbles are saved, using the static style lists. The nested listeners close dialogs or save the
 * LED times.
 */
package com.brimetia.mms.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brimetia.mms.util.HelperPeople;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The dialogs and stored values behind the settings rows: text input, LED colour and speed, the
 * MMSC fields and its test, the enter-key and timestamp choices, the sounds and the bubbles.
 * The buttons that only close a dialog and the LED speed dialog's OK button are the handler
 * classes at the end.
 */
public class MessagingPreferenceActivity {
    /**
     * Shared static lists. initBubbleStyle and initCustomBubbleStyle clear them before filling, so
     * repeated calls do not pile up entries.
     */
    public static ArrayList<HashMap<String, Object>> mBubbleList = new ArrayList<HashMap<String, Object>>();
    public static ArrayList<HashMap<String, Object>> mCustomBubbleList = new ArrayList<HashMap<String, Object>>();

    // The bubbles are stored by drawable name, so a rebuilt app with other ids still finds them.
    private static final String KEY_SMS_IN_TEXT = "pref_key_sms_in_text_id";
    /**
     * The keys store drawable entry names, which getBubble turns back into ids.
     */
    private static final String KEY_SMS_OUT_TEXT = "pref_key_sms_out_text_id";
    private static final String KEY_CUSTOM_SEND = "pref_key_bubble_custom_send";
    private static final String KEY_CUSTOM_RECEIVE = "pref_key_bubble_custom_receive";
    private static final String[] BUBBLE_STYLES = {"Default", "iOS7", "Green", "Gray"};
    /**
     * Custom bubbles are numbered 1 to 6, matching the names bubble_custom1_out through
     * bubble_custom6_in.
     */
    private static final int CUSTOM_BUBBLE_COUNT = 6;
    /**
     * Notification icons are notify_icon1 to notify_icon4, reached through 0-based indexes 0 to 3.
     */
    private static final int NOTIFY_ICON_COUNT = 4;
    /**
     * In milliseconds, applied separately to the connect and the read of the MMSC test.
     */
    private static final int MMSC_TIMEOUT = 5000;

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getString(Context context, String name) {
        // Looks up a string resource by its name rather than by its generated id.
        return HelperPeople.getLocalResourceString(context, "string", name);
    }

    /** The stored string, the default when there is none or it is not a string. */
    private static String getStoredString(Context context, String key, String defaultValue) {
        try {
            // getString throws ClassCastException when the key holds a value of another type, such
            // as an int. The default is returned then.
            return getPrefs(context).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    private static int getStoredInt(Context context, String key, int defaultValue) {
        try {
            // Same guard for an int setting that was stored as some other type.
            return getPrefs(context).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /** An edit field holding the stored text (the default without one); OK saves it under the key. */
    public static Dialog showInputStringDialog(Context context, String title, String key, String defaultValue) {
        final EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setText(getStoredString(context, key, defaultValue));
        // Puts the cursor after the stored text.
        edit.setSelection(edit.getText().length());
        final SharedPreferences prefs = getPrefs(context);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Saves the text exactly as typed, without trimming. An empty field stores "".
                    prefs.edit().putString(key, edit.getText().toString()).commit();
                    d.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, new DismissListener(null))
                .create();
        dialog.show();
        return dialog;
    }

    /** The colour picker; the picked colour is stored as an int under pref_led_color_key. */
    public static Dialog showLedColorSelectDialog(Context context) {
        // Wraps the general overload with a listener that persists the colour. Callers that pass
        // their own listener decide what happens to it.
        final SharedPreferences prefs = getPrefs(context);
        return showLedColorSelectDialog(context,
                color -> prefs.edit().putInt("pref_led_color_key", color).commit());
    }

    public static Dialog showLedColorSelectDialog(Context context, ColorPickerDialog.OnColorChangedListener listener) {
        // The stored colour, green by default, is passed as the initial colour, and the picker
        // ticks the swatch that matches it.
        ColorPickerDialog dialog = new ColorPickerDialog(context, listener,
                getStoredInt(context, "pref_led_color_key", Color.GREEN));
        dialog.setTitle(getString(context, "pref_title_led_color"));
        dialog.show();
        return dialog;
    }

    /** Two number fields for the LED on and off times in ms. */
    public static void showLedSpeedCustomDialog(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        // Defaults are 500 ms on and 2000 ms off when nothing is stored.
        EditText onEdit = newNumberField(context, "pref_led_speed_on_hint",
                getStoredInt(context, "pref_key_led_speedon", 500));
        EditText offEdit = newNumberField(context, "pref_led_speed_off_hint",
                getStoredInt(context, "pref_key_led_speedoff", 2000));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(onEdit);
        layout.addView(offEdit);
        // The editor is created now but only written and committed by SaveLedSpeedListener on OK.
        // Cancel leaves the settings untouched.
        SharedPreferences.Editor editor = prefs.edit();
        new AlertDialog.Builder(context)
                .setTitle(getString(context, "pref_title_led_speed"))
                .setView(layout)
                .setPositiveButton(android.R.string.ok,
                        new SaveLedSpeedListener(null, onEdit, offEdit, editor))
                .setNegativeButton(android.R.string.cancel, new DismissListener(null))
                .show();
    }

    private static EditText newNumberField(Context context, String hint, int value) {
        EditText edit = new EditText(context);
        // Limits the keyboard to digits, which is what the later Integer.parseInt expects.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setHint(getString(context, hint));
        edit.setText(String.valueOf(value));
        return edit;
    }

    /** The stored MMSC, port or proxy; without one, the current APN's value; "" when neither. */
    public static String getMmscInfo(Context context, String key) {
        String value = getStoredString(context, key, "");
        // A non-empty stored value always wins over the APN.
        if (value != null && value.length() > 0) {
            return value;
        }
        // Any key other than port or proxy reads the MMSC column. For example,
        // "pref_key_mms_mmsc_proxy" reads MMSPROXY.
        String column = Telephony.Carriers.MMSC;
        if ("pref_key_mms_mmsc_port".equals(key)) {
            column = Telephony.Carriers.MMSPORT;
        } else if ("pref_key_mms_mmsc_proxy".equals(key)) {
            column = Telephony.Carriers.MMSPROXY;
        }
        Cursor cursor = null;
        try {
            // Reads only the row marked current. A null cursor, no row or a null value all fall
            // through to "".
            cursor = context.getContentResolver().query(Telephony.Carriers.CONTENT_URI,
                    new String[] {column}, Telephony.Carriers.CURRENT + " = ?", new String[] {"1"}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the provider query is printed and ends in "".
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /** A single-choice list whose pick is stored as a string under the key. */
    private static void showChoiceDialog(Context context, String title, String key, String defaultValue,
            String entriesName, String valuesName) {
        final SharedPreferences prefs = getPrefs(context);
        String[] entries = context.getResources().getStringArray(
                HelperPeople.getLocalResourceId(context, "array", entriesName));
        // values must be in the same order as entries and at least as long, because a pick's
        // position in entries indexes values.
        final String[] values = context.getResources().getStringArray(
                HelperPeople.getLocalResourceId(context, "array", valuesName));
        String current = getStoredString(context, key, defaultValue);
        int checked = -1;
        // checked stays -1 when the stored value is not among the values, and then no row is
        // pre-selected.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(entries, checked, (d, which) -> {
                    // A tap stores that row's value and closes the dialog at once, so no OK button
                    // is needed.
                    prefs.edit().putString(key, values[which]).commit();
                    d.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, new DismissListener(null))
                .show();
    }

    public static void showEnterTypeSelectDialog(Context context) {
        // Stored value defaults to "newline".
        showChoiceDialog(context, getString(context, "pref_title_enter_key_type"), "pref_key_enter_key_type",
                "newline", "pref_enter_key_type_entries", "pref_enter_key_type_values");
    }

    public static void showTimeSelectDialog(Context context) {
        // Stored value defaults to "0".
        showChoiceDialog(context, getString(context, "pref_title_timestamp_interval"),
                "pref_key_timestamp_hours_interval", "0",
                "pref_timestamp_interval_entries", "pref_timestamp_interval_values");
    }

    /**
     * Asks the configured MMSC (through the proxy and port when a proxy is set) off the UI thread,
     * then tells on the UI thread whether it answered.
     */
    public static void executeMmscTest(Context context) {
        // The toast is built with the application context, so the worker thread does not keep the
        // calling screen alive.
        final Context appContext = context.getApplicationContext();
        // Settings are read on the calling thread; only the network request runs on the worker
        // thread.
        final String mmsc = getMmscInfo(context, "pref_key_mms_mmsc").trim();
        final String proxy = getMmscInfo(context, "pref_key_mms_mmsc_proxy").trim();
        final String port = getMmscInfo(context, "pref_key_mms_mmsc_port").trim();
        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs off the main thread, because Android refuses network access on the main
        // thread.
        new Thread(() -> {
            final boolean ok = testMmsc(mmsc, proxy, port);
            // The handler on the main looper moves the toast back to the UI thread.
            handler.post(() -> Toast.makeText(appContext,
                    getString(appContext, ok ? "pref_mmsc_test_ok" : "pref_mmsc_test_fail") + " " + mmsc,
                    Toast.LENGTH_LONG).show());
        }).start();
    }

    /** True when the MMSC (or its proxy) gave any HTTP answer. */
    private static boolean testMmsc(String mmsc, String proxy, String port) {
        if (mmsc.length() == 0) {
            // With no MMSC address configured, the test fails without a request.
            return false;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mmsc.contains("://") ? mmsc : "http://" + mmsc);
            if (proxy.length() > 0) {
                // An empty port means 80. A port that is not a number throws, and the catch below
                // turns that into false.
                int proxyPort = port.length() > 0 ? Integer.parseInt(port) : 80;
                conn = (HttpURLConnection) url.openConnection(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy, proxyPort)));
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(MMSC_TIMEOUT);
            conn.setReadTimeout(MMSC_TIMEOUT);
            // Any HTTP status counts, even an error such as 404. getResponseCode gives -1 when the
            // answer is not valid HTTP.
            return conn.getResponseCode() > 0;
        } catch (Exception e) {
            // Connection errors, timeouts and bad URLs all count as a failed test.
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Tells what the auto-retrieval switch now does. */
    public static void showAutoRetriveAlertDialog(Context context) {
        // Reads the switch at call time, so the message describes whatever state the switch is in
        // now.
        boolean on = getPrefs(context).getBoolean("pref_key_mms_auto_retrieval", false);
        new AlertDialog.Builder(context)
                .setTitle(getString(context, "pref_title_mms_auto_retrieval"))
                .setMessage(getString(context, on ? "pref_auto_retrieval_on_alert" : "pref_auto_retrieval_off_alert"))
                .setPositiveButton(android.R.string.ok, new DismissListener(null))
                .show();
    }

    /** Plays the send sound while the send-ring switch is on. */
    public static void playSendRing(Context context) {
        // The send sound is on by default.
        if (getPrefs(context).getBoolean("pref_key_send_message_ring", true)) {
            HelperPeople.playAssetsRingtone(context, "send.wav");
        }
    }

    /** Plays the chosen iPhone ringtone while the iPhone ring switch is on. */
    public static void setBrimeTiaRing(Context context) {
        if (getPrefs(context).getBoolean("pref_key_notifications_iphonering_enable", true)) {
            // On by default, with "tri_tone.wav" as the default tone.
            HelperPeople.playAssetsRingtone(context,
                    getStoredString(context, "pref_key_iphone_ringtone", "tri_tone.wav"));
        }
    }

    private static int getDrawableId(Context context, String name) {
        return HelperPeople.getLocalResourceId(context, "drawable", name);
    }

    /** The bubble styles in the order of the style choice: name, send and receive drawables. */
    public static void initBubbleStyle(Context context, ArrayList<HashMap<String, Object>> list) {
        list.clear();
        // Builds resource names from the lowercased style. For example, "iOS7" gives
        // bubble_ios7_out and bubble_ios7_in.
        for (String style : BUBBLE_STYLES) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", style);
            map.put("sendid", getDrawableId(context, "bubble_" + style.toLowerCase(Locale.ROOT) + "_out"));
            map.put("receiveid", getDrawableId(context, "bubble_" + style.toLowerCase(Locale.ROOT) + "_in"));
            list.add(map);
        }
    }

    /** The custom bubbles, the custom choices' values "1".."6" in order. */
    public static void initCustomBubbleStyle(Context context, ArrayList<HashMap<String, Object>> list) {
        list.clear();
        // Entry i has the name String.valueOf(i), so it matches the custom choice value "i". Its
        // ids are -1 when that numbered drawable is missing.
        for (int i = 1; i <= CUSTOM_BUBBLE_COUNT; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", String.valueOf(i));
            map.put("sendid", getCustomOutId(context, i));
            map.put("receiveid", getCustomInId(context, i));
            list.add(map);
        }
    }

    private static void saveBubble(Context context, String key, int id) {
        String name;
        try {
            // Stores the drawable's entry name, such as bubble_green_in. If the id has no resource
            // entry, the number's text is stored instead.
            name = context.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            name = String.valueOf(id);
        }
        getPrefs(context).edit().putString(key, name).commit();
    }

    private static int getBubble(Context context, String key, String defaultName) {
        int id = getDrawableId(context, getStoredString(context, key, defaultName));
        // An id of 0 is taken as no such drawable, and the default bubble is returned then. That
        // covers a stored name that no longer exists.
        return id != 0 ? id : getDrawableId(context, defaultName);
    }

    public static void saveSmsInTextId(Context context, int id) {
        saveBubble(context, KEY_SMS_IN_TEXT, id);
    }

    public static void saveSmsOutTextId(Context context, int id) {
        saveBubble(context, KEY_SMS_OUT_TEXT, id);
    }

    /** The receive bubble's drawable id, the default style's when none is stored. */
    public static int getSmsInTextId(Context context) {
        return getBubble(context, KEY_SMS_IN_TEXT, "bubble_default_in");
    }

    public static int getSmsOutTextId(Context context) {
        return getBubble(context, KEY_SMS_OUT_TEXT, "bubble_default_out");
    }

    private static int getChoiceNumber(Context context, String key) {
        try {
            // The stored custom choice defaults to "1", and a value that is not a number also
            // gives 1.
            return Integer.parseInt(getStoredString(context, key, "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** With the custom switch on, the custom choices' bubbles; otherwise the style's. */
    public static void resetBubbleId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs.getBoolean("pref_key_message_bubble_custom_enable", false)) {
            int out = getCustomOutId(context, getChoiceNumber(context, KEY_CUSTOM_SEND));
            int in = getCustomInId(context, getChoiceNumber(context, KEY_CUSTOM_RECEIVE));
            // -1 means the numbered custom bubble does not exist, for example choice 7. The
            // previously saved bubble is then kept.
            if (out != -1) {
                saveSmsOutTextId(context, out);
            }
            if (in != -1) {
                saveSmsInTextId(context, in);
            }
        } else {
            // The default style name is "Default", the first entry of BUBBLE_STYLES.
            swithBubbleTheme(context, getStoredString(context, "pref_key_bubble_style_name", BUBBLE_STYLES[0]));
        }
    }

    /** Sets the bubbles of the named style, the default style's when the name is unknown. */
    public static void swithBubbleTheme(Context context, String theme) {
        // Rebuilds mBubbleList on each call so its ids come from the current resources.
        initBubbleStyle(context, mBubbleList);
        // Starts from the first style, so an unknown name falls back to Default.
        HashMap<String, Object> style = mBubbleList.get(0);
        for (HashMap<String, Object> map : mBubbleList) {
            // Matching ignores case, so "ios7" selects "iOS7".
            if (((String) map.get("name")).equalsIgnoreCase(theme)) {
                style = map;
            }
        }
        // The stored ids are saved as entry names through saveBubble.
        saveSmsInTextId(context, (Integer) style.get("receiveid"));
        saveSmsOutTextId(context, (Integer) style.get("sendid"));
    }

    private static int getNumberedId(Context context, int n, int count, String prefix, String suffix) {
        // Numbers outside 1 to count give -1 without any lookup.
        if (n < 1 || n > count) {
            return -1;
        }
        // For example, n = 3 with "bubble_custom" and "_out" looks up bubble_custom3_out. A
        // missing drawable, with id 0, also becomes -1.
        int id = getDrawableId(context, prefix + n + suffix);
        return id != 0 ? id : -1;
    }

    /** The n-th (1-based) custom send bubble, -1 when there is none. */
    public static int getCustomOutId(Context context, int n) {
        return getNumberedId(context, n, CUSTOM_BUBBLE_COUNT, "bubble_custom", "_out");
    }

    public static int getCustomInId(Context context, int n) {
        return getNumberedId(context, n, CUSTOM_BUBBLE_COUNT, "bubble_custom", "_in");
    }

    /** The n-th (0-based) notification icon, -1 when there is none. */
    public static int getCustomNotifyId(Context context, int n) {
        // Shifts the 0-based n to the 1-based names. For example, n = 0 gives notify_icon1, and n
        // = 4 gives 5, which is above 4 and so -1.
        return getNumberedId(context, n + 1, NOTIFY_ICON_COUNT, "notify_icon", "");
    }

    static class DismissListener implements DialogInterface.OnClickListener {

        DismissListener(Object owner) {
            outer = owner;
        }

        @Override
        public void onClick(DialogInterface dialoginterface, int i) {
            // Only closes the dialog and saves nothing, which is why the Cancel buttons use it.
            dialoginterface.dismiss();
        }

        final Object outer;
    }

    static class SaveLedSpeedListener implements DialogInterface.OnClickListener {

        SaveLedSpeedListener(
                Object owner,
                EditText on,
                EditText off,
                SharedPreferences.Editor editor) {
            outer = owner;
            onView = on;
            offView = off;
            localEditor = editor;
        }

        @Override
        public void onClick(DialogInterface dialoginterface, int i) {
            try {
                final String onStr = onView.getText().toString();
                final String offStr = offView.getText().toString();
                // An empty on field leaves the stored on-time unchanged.
                if ((onStr == null) || (onStr.length() <= 0)) {
                    //do nothing
                } else {
                    localEditor.putInt("pref_key_led_speedon",
                            Integer.parseInt(onStr));
                }
                // The off field is handled the same way as the on field.
                if ((offStr == null) || (offStr.length() <= 0)) {
                    //do nothing
                } else {
                    localEditor.putInt("pref_key_led_speedoff",
                            Integer.parseInt(offStr));
                }
                // The commit is reached only when both non-empty fields parse as ints. A value too
                // large for an int throws NumberFormatException, skips the commit, and is printed
                // below.
                localEditor.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The dialog closes whether or not saving succeeded.
            dialoginterface.dismiss();
        }

        final Object outer;
        final EditText onView;
        final EditText offView;
        final SharedPreferences.Editor localEditor;
    }
}
