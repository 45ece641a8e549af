package com.brimetia.mms.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Small helpers shared by the screens: resources looked up by name, screen and SIM facts, the
 * store page, the feedback mail and the asset ringtones.
 */
public class HelperPeople {
    private static int sBubbleWidth = 0;
    private static MediaPlayer sPlayer = null;

    /** The id of the resource of this package with that type and name, 0 when there is none. */
    public static int getLocalResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when the name is not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The text of the named string resource, "" when there is none. */
    public static String getLocalResourceString(Context context, String type, String name) {
        int id = getLocalResourceId(context, type, name);
        // Checks for 0 first, because getString(0) would throw.
        return id == 0 ? "" : context.getString(id);
    }

    /** The country the status bar is shown for: the SIM's. */
    public static String getStatusbarInfo(Context context) {
        return getCoutryIso(context);
    }

    /** The SIM's country code in lower case, "" without one. */
    public static String getCoutryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Guards both a missing telephony service and a null country.
        String iso = tm == null ? null : tm.getSimCountryIso();
        return iso == null ? "" : iso.toLowerCase();
    }

    /** Asks the system to make this app the default SMS app. */
    public static void setDefaultSMS(Context context) {
        // The system asks the user, who may decline; no result is waited for.
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
        startActivity(context, intent);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Opens the store page of the package. */
    public static void rate(Context context, String packageName) {
        // With no app for the market scheme, nothing opens; startActivity catches the failure.
        startActivity(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** Opens a feedback mail about this app and its version; the user picks the address. */
    public static void sendFeedback(Context context) {
        // A bare "mailto:" with SENDTO offers mail apps only, with no recipient filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getLocalResourceString(context, "string", "app_label")
                + " " + getAppVersionName(context));
        startActivity(context, intent);
    }

    /** Plays the named sound from the app's assets, stopping the one before. */
    public static void playAssetsRingtone(Context context, String name) {
        try {
            // The previous player is released first, so only one plays and its resources are
            // freed.
            if (sPlayer != null) {
                sPlayer.release();
            }
            // openFd throws for a compressed asset; the catch below then just logs it and no sound
            // plays.
            AssetFileDescriptor fd = context.getAssets().openFd(name);
            sPlayer = new MediaPlayer();
            sPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor can be closed once setDataSource has returned.
            fd.close();
            // prepare() is synchronous and blocks until the player is ready.
            sPlayer.prepare();
            sPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Forgets the computed bubble width, so the next getBubbleWidth reads the setting again. */
    public static void resetMaxBubbleWidth() {
        sBubbleWidth = 0;
    }

    /** The widest a bubble may be: the stored share (percent) of the screen width. */
    public static int getBubbleWidth(Context context) {
        // 0 means not yet computed. The width is cached until resetMaxBubbleWidth, so a change of
        // setting or screen width is not seen before then.
        if (sBubbleWidth == 0) {
            String percent = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("pref_key_bubble_max_width", "70");
            // Multiplying before dividing keeps precision: 1080 * 70 / 100 = 756. A setting that
            // is not a number throws NumberFormatException.
            sBubbleWidth = getScreenWidth(context) * Integer.parseInt(percent) / 100;
        }
        return sBubbleWidth;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            // A context that is not an Activity needs NEW_TASK to start an activity.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
