/*
 * Maps a fixed set of text smileys to this app's drawables, looked up by name, and puts image
 * spans over each one found in a text. init must run with a Context before getInstance returns
 * anything but null. The constructor fills a text-to-id map and one pattern of all the smiley
 * texts, which addSmileySpans then runs over each text.
 */
package com.brimetia.mms.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows text smileys such as ":-)" as this app's smiley images.
 */
public class AndroidSmileyParser {
    /** Each row: the smiley text, the name of its drawable. */
    private static final String[][] SMILEYS = {
        { ":-)", "smiley_happy" },
        { ":-(", "smiley_sad" },
        { ";-)", "smiley_winking" },
        { ":-P", "smiley_tongue" },
        { ":-D", "smiley_laughing" },
        { ":-O", "smiley_surprised" },
        { ":-*", "smiley_kissing" },
        { ":'(", "smiley_crying" },
    };

    private static AndroidSmileyParser sInstance;
    private Context mContext;
    private HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
    private Pattern mPattern;

    private AndroidSmileyParser(Context context) {
        mContext = context;
        String[] texts = new String[SMILEYS.length];
        for (int i = 0; i < SMILEYS.length; i++) {
            texts[i] = SMILEYS[i][0];
            mSmileyToRes.put(SMILEYS[i][0],
                    HelperPeople.getLocalResourceId(context, "drawable", SMILEYS[i][1]));
        }
        // buildPattern quotes each text, so ":-*" or ":-(" match literally. It puts the longest
        // texts first.
        mPattern = EmojiParser.buildPattern(texts);
    }

    public static AndroidSmileyParser getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        // A later call keeps the first instance and its Context.
        if (sInstance == null) {
            sInstance = new AndroidSmileyParser(context);
        }
    }

    /** Puts an ImageSpan on each text smiley found; the spans the text had stay. */
    public CharSequence addSmileySpans(CharSequence text) {
        // The builder copies the text with its spans. Matching runs over the original text, so
        // match offsets are the same in the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            Drawable drawable = mContext.getResources().getDrawable(mSmileyToRes.get(matcher.group()));
            EmojiParser.setImageSpan(mContext, builder, drawable, matcher.start(), matcher.end());
        }
        return builder;
    }
}
