package com.brimetia.mms.ui;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class MessagingPreferenceActivity {
    public static ArrayList<HashMap<String, Object>> mBubbleList = new ArrayList<HashMap<String, Object>>();
    public static ArrayList<HashMap<String, Object>> mCustomBubbleList = new ArrayList<HashMap<String, Object>>();

    public static Dialog showInputStringDialog(Context context, String title, String key, String defaultValue) {
        return null;
    }

    public static Dialog showLedColorSelectDialog(Context context) {
        return null;
    }

    public static Dialog showLedColorSelectDialog(Context context, ColorPickerDialog.OnColorChangedListener listener) {
        return null;
    }

    public static void showLedSpeedCustomDialog(Context context) {
    }

    public static String getMmscInfo(Context context, String key) {
        return "";
    }

    public static void showEnterTypeSelectDialog(Context context) {
    }

    public static void showTimeSelectDialog(Context context) {
    }

    public static void executeMmscTest(Context context) {
    }

    public static void showAutoRetriveAlertDialog(Context context) {
    }

    public static void playSendRing(Context context) {
    }

    public static void setBrimeTiaRing(Context context) {
    }

    public static void initBubbleStyle(Context context, ArrayList<HashMap<String, Object>> list) {
    }

    public static void initCustomBubbleStyle(Context context, ArrayList<HashMap<String, Object>> list) {
    }

    public static void saveSmsInTextId(Context context, int id) {
    }

    public static void saveSmsOutTextId(Context context, int id) {
    }

    public static void resetBubbleId(Context context) {
    }

    public static void swithBubbleTheme(Context context, String theme) {
    }

    public static int getCustomOutId(Context context, int n) {
        return -1;
    }

    public static int getCustomInId(Context context, int n) {
        return -1;
    }

    public static int getCustomNotifyId(Context context, int n) {
        return -1;
    }
}
