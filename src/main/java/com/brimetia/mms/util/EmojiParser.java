package com.brimetia.mms.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the emoji tables: with the emoji plugin app installed the full tables (Smileys, Flowerys,
 * Bellys, Vehicleys, Numberys) and the plugin's drawables, else the part set
 * GoEmojiParser.PartSmileys and this app's drawables emoji_1 ... emoji_32. Texts and drawable
 * ids stand in the same order; addSmileySpans shows each text found as its image.
 * The hooks are what GoEmojiParser changes: which column is the text, and whether the plugin
 * ids are read from the table (loadResID) or looked up by the row's name.
 */
public class EmojiParser {
    public static final String PLUGIN_PACKAGE = "com.brimetia.mms.emoji";
    /** The text of rows that have no character of their own. */
    private static final String PLACEHOLDER = String.valueOf((char) 0xfeee);

    private static EmojiParser sInstance;
    protected Context mContext;
    private Resources mPluginResources = null;
    private ArrayList<Integer> mSmileResIDs = new ArrayList<Integer>();
    private ArrayList<String> mSmileyTexts = new ArrayList<String>();
    private HashMap<String, Integer> mTextToResID = new HashMap<String, Integer>();
    private Pattern mPattern = null;

    /**
     * checkEmoji runs here, during construction, so a subclass's overridden hooks run before that
     * subclass's own fields are initialised.
     */
    public EmojiParser(Context context) {
        mContext = context;
        checkEmoji();
    }

    public static EmojiParser getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser(context);
        }
    }

    /** Looks for the plugin again and loads the tables that go with what it finds. */
    public void checkEmoji() {
        // Cleared first, so a failed lookup falls back to the part set rather than keeping an old
        // plugin.
        mPluginResources = null;
        try {
            mPluginResources = mContext.createPackageContext(PLUGIN_PACKAGE, 0).getResources();
        } catch (PackageManager.NameNotFoundException e) {
            // no plugin: the app's own part set
        }
        // The three collections are refilled together, so texts and ids stay index-aligned and the
        // map matches them.
        mSmileResIDs.clear();
        mSmileyTexts.clear();
        mTextToResID.clear();
        if (mPluginResources != null) {
            loadPluginTable(Smileys.sIconIds);
            loadPluginTable(Flowerys.sIconIds);
            loadPluginTable(Bellys.sIconIds);
            loadPluginTable(Vehicleys.sIconIds);
            loadPluginTable(Numberys.sIconIds);
        } else {
            for (String[] row : GoEmojiParser.PartSmileys.sIconIds) {
                // A drawable name missing from this app gives id 0.
                addEmoji(getPartUnicode(row), getLocalResourceID(row[0], "drawable"));
            }
        }
        // The key set holds each text once. With no rows the pattern is null, and addSmileySpans
        // then returns the text unchanged.
        mPattern = buildPattern(mTextToResID.keySet().toArray(new String[0]));
    }

    private void loadPluginTable(String[][] table) {
        for (String[] row : table) {
            String text = getGoUnicode(row);
            // A row whose name gives no character of its own is left out.
            if (PLACEHOLDER.equals(getGoUnicode(row[0], text))) {
                continue;
            }
            // The value is parsed as a long so ids with the top bit set fit; the cast keeps the
            // low 32 bits. For example, "80000001" gives -2147483647, where Integer.parseInt would
            // throw.
            int resID = loadResID() ? (int) Long.parseLong(row[3], 16)
                    : mPluginResources.getIdentifier(row[0], "drawable", PLUGIN_PACKAGE);
            addEmoji(text, resID);
        }
    }

    private void addEmoji(String text, int resID) {
        mSmileyTexts.add(text);
        mSmileResIDs.add(resID);
        // When texts repeat, the first row's id draws the image, but every row stays in the lists.
        if (!mTextToResID.containsKey(text)) {
            mTextToResID.put(text, resID);
        }
    }

    /** A pattern of all the texts, longest first so that no shorter text cuts into a longer one. */
    static Pattern buildPattern(String[] texts) {
        // Sorts the caller's array in place. The regex takes the first alternative that matches at
        // a position, so with "a" and "ab" the order makes "ab" match whole.
        Arrays.sort(texts, new Comparator<String>() {
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        StringBuilder patternString = new StringBuilder();
        for (String text : texts) {
            if (patternString.length() > 0) {
                patternString.append('|');
            }
            // Quoting makes characters such as ")" and "*" match literally.
            patternString.append(Pattern.quote(text));
        }
        // No texts gives null, not a pattern that matches nothing.
        return texts.length == 0 ? null : Pattern.compile(patternString.toString());
    }

    /** Whether the loaded tables are the plugin's. */
    public boolean checkEmojiPlugin() {
        return mPluginResources != null;
    }

    public ArrayList<Integer> getSmileResIDs() {
        return mSmileResIDs;
    }

    public ArrayList<String> getSmileyTexts() {
        return mSmileyTexts;
    }

    /** A drawable of the plugin, null without it or for an id it lacks. */
    public Drawable getEmojiDrawable(int id) {
        try {
            // With no plugin mPluginResources is null; catching Exception turns that into null as
            // well.
            return mPluginResources.getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }

    public Drawable getLocalEmojiDrawable(Integer id) {
        try {
            return mContext.getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public int getLocalResourceID(String name, String type) {
        return HelperPeople.getLocalResourceId(mContext, type, name);
    }

    /** Puts an ImageSpan on each emoji text found; the spans the text had stay. */
    public CharSequence addSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (mPattern == null) {
            return builder;
        }
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            int resID = mTextToResID.get(matcher.group());
            // The id is read from whichever tables the last checkEmoji loaded.
            Drawable drawable = checkEmojiPlugin() ? getEmojiDrawable(resID)
                    : getLocalEmojiDrawable(resID);
            // When there is no drawable, the match stays as plain text.
            if (drawable != null) {
                setImageSpan(mContext, builder, drawable, matcher.start(), matcher.end());
            }
        }
        return builder;
    }

    /** Shows the range start..end as the drawable, about the height of a line of text. */
    static void setImageSpan(Context context, Spannable text, Drawable drawable, int start, int end) {
        // A 20dp square: at density 2 that is 40 px. ImageSpan sizes itself from the bounds, so
        // they must be set.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image.
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Whether the plugin's ids are read from the table's last column, else found by name. */
    protected boolean loadResID() {
        return true;
    }

    /** The text of a row of the part set: the Unicode emoji. */
    protected String getPartUnicode(String[] code) {
        return code[1];
    }

    /** The text of a row of the full tables: the Unicode emoji. */
    protected String getGoUnicode(String[] code) {
        return code[1];
    }

    /** The text that a row's drawable name gives: here the row's own text. */
    protected String getGoUnicode(String resname, String code) {
        return code;
    }
}
