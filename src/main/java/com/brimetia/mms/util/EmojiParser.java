package com.brimetia.mms.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class EmojiParser {
    private static EmojiParser sInstance;
    protected Context mContext;

    public EmojiParser(Context context) {
        mContext = context;
    }

    public static EmojiParser getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser(context);
        }
    }

    public void checkEmoji() {
    }

    public boolean checkEmojiPlugin() {
        return false;
    }

    public ArrayList<Integer> getSmileResIDs() {
        return new ArrayList<Integer>();
    }

    public ArrayList<String> getSmileyTexts() {
        return new ArrayList<String>();
    }

    public Drawable getEmojiDrawable(int id) {
        return null;
    }

    public Drawable getLocalEmojiDrawable(Integer id) {
        return null;
    }

    public int getLocalResourceID(String name, String type) {
        return 0;
    }

    public CharSequence addSmileySpans(CharSequence text) {
        return text;
    }

    protected boolean loadResID() {
        return true;
    }

    protected String getPartUnicode(String[] code) {
        return code[1];
    }

    protected String getGoUnicode(String[] code) {
        return code[1];
    }

    protected String getGoUnicode(String resname, String code) {
        return code;
    }
}
