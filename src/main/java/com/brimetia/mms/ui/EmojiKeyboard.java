/*
 * Builds an emoji keyboard out of pages of fixed-size grids. Page 0 shows the recently used emoji,
 * and the pages after it show every emoji in the parser's order. A grid tap calls the static
 * insertEmoji and addRecents. Those reach the live keyboard through sKeyboard, which the
 * constructor sets and onDetachedFromWindow clears. The recent list is stored in its own
 * preferences file as comma-separated emoji indexes, newest first. Each addRecents rewrites that
 * file and reloads page 0.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brimetia.mms.R;
import com.brimetia.mms.util.EmojiParser;

import java.util.ArrayList;

/**
 * The emoji keyboard: a ScrollLayout of pages of emoji, the first page holding the recently used
 * ones, and a PageControlView under it that follows the page. A tap (GridAdapter) inserts the
 * emoji into the screen's editor embedded_text_editor and puts it first on the recent page,
 * which is kept in the preferences.
 */
public class EmojiKeyboard extends LinearLayout {
    /**
     * 7 columns by 3 rows, so each page holds PAGE_SIZE = 21 emoji.
     */
    private static final int COLUMNS = 7;
    private static final int PAGE_SIZE = COLUMNS * 3;
    private static final String PREFS_NAME = "emoji_recents";
    private static final String KEY_RECENTS = "recents";

    /** The keyboard made last: the one the taps go to. */
    private static EmojiKeyboard sKeyboard = null;

    private ScrollLayout mScrollLayout;
    private PageControlView mPageControl;
    private ArrayList<Drawable> mRecentDrawables = new ArrayList<Drawable>();
    private ArrayList<Integer> mRecentIndexes = new ArrayList<Integer>();
    /**
     * The recent page's adapter. loadRecents refills the two lists it shares and then notifies it.
     */
    private GridAdapter mRecentAdapter;

    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        sKeyboard = this;
        EmojiParser parser = EmojiParser.getInstance();

        mScrollLayout = new ScrollLayout(context, null);
        addView(mScrollLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPageControl = new PageControlView(context);
        mPageControl.setGravity(Gravity.CENTER);
        addView(mPageControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The adapter must exist before loadRecents runs, because loadRecents ends by notifying
        // it.
        mRecentAdapter = new GridAdapter(context, mRecentDrawables, mRecentIndexes);
        // Added first, so the recent page is screen 0 and the emoji pages start at screen 1.
        mScrollLayout.addView(newGrid(context, mRecentAdapter));
        loadRecents();
        int count = parser.getSmileyTexts().size();
        // Splits all emoji into pages of 21. For example, 50 emoji give pages starting at 0, 21
        // and 42, holding 21, 21 and 8 emoji.
        for (int start = 0; start < count; start += PAGE_SIZE) {
            ArrayList<Drawable> drawables = new ArrayList<Drawable>();
            ArrayList<Integer> indexes = new ArrayList<Integer>();
            for (int i = start; i < count && i < start + PAGE_SIZE; i++) {
                drawables.add(getEmojiDrawable(parser, i));
                // Each page keeps the emoji's global index next to its drawable, so a tap can tell
                // insertEmoji and addRecents which emoji it was.
                indexes.add(i);
            }
            mScrollLayout.addView(newGrid(context, new GridAdapter(context, drawables, indexes)));
        }

        // The keyboard opens on the first emoji page, not on the recent page.
        mScrollLayout.setToScreen(1);
        mPageControl.bindScrollViewGroup(mScrollLayout);
        // Replaces the page control's listener with one that also shows the recent page's label.
        mScrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            public void onScreenChange(int currentIndex) {
                // Screen 0 switches the indicator to its recent mode; every other screen shows
                // page dots.
                mPageControl.setMode(currentIndex == 0 ? PageControlView.RECENT : PageControlView.PAGES);
                mPageControl.setCurrentIndex(currentIndex);
            }
        });
    }

    private static GridView newGrid(Context context, GridAdapter adapter) {
        GridView grid = new GridViewCustom(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(adapter);
        return grid;
    }

    private static Drawable getEmojiDrawable(EmojiParser parser, int index) {
        // The index is a position in the parser's resource-id list, which is read in parallel with
        // getSmileyTexts. When the emoji plugin is present, the drawable comes from it instead of
        // the local resources.
        Integer id = parser.getSmileResIDs().get(index);
        return parser.checkEmojiPlugin() ? parser.getEmojiDrawable(id) : parser.getLocalEmojiDrawable(id);
    }

    /** Fills the recent page from the preferences. */
    private void loadRecents() {
        EmojiParser parser = EmojiParser.getInstance();
        mRecentDrawables.clear();
        mRecentIndexes.clear();
        for (Integer index : readRecents(getContext())) {
            // Drops stored indexes that no longer fit the parser's current emoji count, so a
            // shorter emoji set does not break the recent page.
            if (index < parser.getSmileyTexts().size()) {
                mRecentDrawables.add(getEmojiDrawable(parser, index));
                mRecentIndexes.add(index);
            }
        }
        mRecentAdapter.notifyDataSetChanged();
    }

    private static ArrayList<Integer> readRecents(Context context) {
        ArrayList<Integer> recents = new ArrayList<Integer>();
        String value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_RECENTS, "");
        for (String index : value.split(",")) {
            // An empty stored value splits into a single "" piece, which this skips. That gives an
            // empty list.
            if (index.length() > 0) {
                recents.add(Integer.valueOf(index));
            }
        }
        return recents;
    }

    /** Inserts the text of the emoji at the cursor of the editor, shown as its image. */
    public static void insertEmoji(int index) {
        if (sKeyboard == null) {
            return;
        }
        // Searches the whole window of the keyboard made last, so the editor must be in the same
        // view hierarchy as that keyboard.
        EditText editor = (EditText) sKeyboard.getRootView().findViewById(R.id.embedded_text_editor);
        if (editor == null) {
            return;
        }
        EmojiParser parser = EmojiParser.getInstance();
        Editable text = editor.getEditableText();
        // getSelectionStart is -1 when the editor has no selection. Clamping it to 0 inserts at
        // the start instead.
        int cursor = Math.max(0, editor.getSelectionStart());
        // Inserts the emoji's text wrapped in the parser's image spans, so the editor shows the
        // picture while the text stays plain.
        text.insert(cursor, parser.addSmileySpans(parser.getSmileyTexts().get(index)));
    }

    /** Puts the emoji first on the recent page, which holds one page at most. */
    public static void addRecents(Context context, int index) {
        ArrayList<Integer> recents = readRecents(context);
        // Removes by value through Integer.valueOf, not by position, so an earlier use of the same
        // emoji is moved rather than duplicated. For example, 5,9,2 followed by a tap on 9 becomes
        // 9,5,2.
        recents.remove(Integer.valueOf(index));
        recents.add(0, index);
        StringBuilder value = new StringBuilder();
        // Keeps at most 21 entries, one page. The oldest entry falls off when a 22nd is added.
        for (int i = 0; i < recents.size() && i < PAGE_SIZE; i++) {
            value.append(i > 0 ? "," : "").append(recents.get(i));
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so loadRecents below reads the new list.
        prefs.edit().putString(KEY_RECENTS, value.toString()).commit();
        if (sKeyboard != null) {
            sKeyboard.loadRecents();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only clears the reference when it still points here, so detaching an older keyboard does
        // not cut off a newer one.
        if (sKeyboard == this) {
            sKeyboard = null;
        }
    }
}
