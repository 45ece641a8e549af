package com.brimetia.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmojiKeyboard extends LinearLayout {
    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void insertEmoji(int index) {
    }

    public static void addRecents(Context context, int index) {
    }
}
