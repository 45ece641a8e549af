package com.brimetia.mms.util;

import android.content.Context;

public class AndroidSmileyParser {
    private static AndroidSmileyParser sInstance;

    public static AndroidSmileyParser getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidSmileyParser();
        }
    }

    public CharSequence addSmileySpans(CharSequence text) {
        return text;
    }
}
