/*
 * Builds a detailed notification settings screen and handles choosing the notification ringtone.
 * setupViews titles the screen and adds three setting items, each from an array resource and a
 * summary string looked up by name. doPickRingtone opens the system ringtone picker preset to the
 * URI stored under pref_key_ringtone. onActivityResult passes the picked URI to
 * handleRingtonePicked, which stores it under that same key and toasts its title, and the static
 * getRingtoneName reads that key back.
 */
package com.brimetia.mms.ui.iosactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;

/**
 * 详细通知设置
 */
public class NotificationDetailActivity extends IosCommonSettingActivity {

    //for startActivityForResult
    public static final int REQUEST_CODE_PICK_RINGTONE = 1;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected void setupViews() {
        setTitle(HelperPeople.getLocalResourceId(this, "string", "pref_notification_settings_title"));
        SettingsController controller = getController();

        // Each item takes an array resource id and a summary text, and getString turns the
        // looked-up string id into that text.
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_notification_detail"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_notification_iphonering_enable")));
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_notification_reminder"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_summary_notification_reminder")));
        addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "iphone_notification_vibrate"),
                getString(HelperPeople.getLocalResourceId(this, "string", "pref_notification_vibrate_desc")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a non-OK result, so the stored ringtone stays unchanged and
        // data is not read.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_CODE_PICK_RINGTONE: {
            //设置短信通知铃声
            Uri ringUri = (Uri) data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            handleRingtonePicked(ringUri);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Uses the ringtone's title when RingtoneManager can build a Ringtone for the URI, otherwise
     * the URI's own string, and an empty name for a null URI.
     */
    private String getRingtoneName(Uri ringUri) {
        Ringtone tone = RingtoneManager.getRingtone(this, ringUri);
        String name = (tone != null) ? tone.getTitle(this) : (ringUri != null ? ringUri.toString() : "");
        return name;
    }

    /**
     * 获得正在使用的铃声名字
     */
    public static String getRingtoneName(Context context) {
        String ringString = "";

        Uri ringUri = Uri.parse(ringString);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ringString = preferences.getString("pref_key_ringtone", "");
        ringUri = Uri.parse(ringString);
        // When the preference is unset or names no usable ringtone, getRingtone gives null and the
        // returned name is empty.
        Ringtone tone = RingtoneManager.getRingtone(context, ringUri);
        String name = (tone != null) ? tone.getTitle(context) : "";
        return name;

    }

    private void handleRingtonePicked(Uri ringUri) {
        // A null URI is not saved, so the stored preference keeps its previous value; a ringtone
        // URI or the "default" entry's URI is written.
        if (ringUri != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pref_key_ringtone", ringUri.toString());
            editor.commit();
            Toast.makeText(this, getRingtoneName(ringUri), 1000).show();
        }
    }

    /**
     * 选择手机自带铃声
     */
    public static void doPickRingtone(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // 是否显示默认选项
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // 只显示通知铃声选项
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // 不显示静音选项
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        //以前选定的铃声
        Uri existingUri = Uri.parse(preferences.getString("pref_key_ringtone",
                "content://settings/system/notification_sound"));
        // When nothing is stored yet, the picker opens with the system notification sound setting
        // selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

        try {
            // Only an Activity can start for a result, so for any other context nothing opens. The
            // result goes to that Activity's onActivityResult, so the pick is saved only if that
            // Activity handles REQUEST_CODE_PICK_RINGTONE as this class does.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
            }
        } catch (Exception ex) {
            // A failure to launch the picker, such as no activity handling the action, is printed
            // and not rethrown.
            ex.printStackTrace();
        }
    }
}
