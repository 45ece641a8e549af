/*
 * Exercises the emoji keyboard screen: opening it from the emoji button, paging through a
 * ScrollLayout while the PageControlView dots follow, inserting an emoji as an ImageSpan at the
 * cursor, keeping it on the recent page across activities, and ending the process on back only
 * when the activity is the task root. openKeyboard checks that the keyboard goes from GONE to
 * VISIBLE and then idles 100 ms. swipe sends a down, four moves and an up, then idles a second.
 * focusedDot finds the dot showing the static focus bitmap, comparing by identity.
 */
package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.util.EmojiParser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardActivityTest {

    @Test
    public void keyboardShowsPagesAndThePageControlFollows() {
        EmojiKeyboardActivity activity = openKeyboard(Robolectric.buildActivity(EmojiKeyboardActivity.class));
        EmojiKeyboard keyboard = (EmojiKeyboard) activity.findViewById(R.id.emotion_keyboard);
        ScrollLayout pages = (ScrollLayout) keyboard.getChildAt(0);
        PageControlView control = (PageControlView) keyboard.getChildAt(1);
        // the recent page, then the 32 emoji of the part set in pages of 21
        assertEquals(3, pages.getChildCount());
        assertEquals(21, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
        // 32 emoji in pages of 21: 21 on the first emoji page and 32 - 21 = 11 on the second.
        assertEquals(11, ((GridView) pages.getChildAt(2)).getAdapter().getCount());
        // The keyboard opens on the first emoji page, index 1, not on the recent page.
        assertEquals(1, pages.getCurrentScreenIndex());
        assertEquals(1, focusedDot(control));

        // A drag leftward from x 300 to 20 moves one page on, and the focused dot follows.
        swipe(pages, 300, 20);
        assertEquals(2, pages.getCurrentScreenIndex());
        assertEquals(2, focusedDot(control));

        // Two drags rightward go back to page 0, the recent page, where the control shows a label
        // instead of a focused dot.
        swipe(pages, 20, 300);
        swipe(pages, 20, 300);
        assertEquals(0, pages.getCurrentScreenIndex());
        assertEquals(-1, focusedDot(control));
        assertTrue(control.getChildAt(0) instanceof TextView);
    }

    @Test
    public void tapInsertsAtTheCursorAndTheRecentPageKeepsItAfterARestart() {
        ActivityController<EmojiKeyboardActivity> controller = Robolectric.buildActivity(EmojiKeyboardActivity.class);
        EmojiKeyboardActivity activity = openKeyboard(controller);
        EditText editor = (EditText) activity.findViewById(R.id.embedded_text_editor);
        editor.setText("ab");
        // The cursor sits between a and b, so the emoji lands there.
        editor.setSelection(1);
        ScrollLayout pages = (ScrollLayout) ((EmojiKeyboard) activity.findViewById(R.id.emotion_keyboard)).getChildAt(0);
        ((GridView) pages.getChildAt(1)).getChildAt(2).findViewById(R.id.grid_icon).performClick();

        // The third cell of the first emoji page maps to smiley text index 2, inserted as text
        // under one ImageSpan that starts at the cursor.
        String emoji = EmojiParser.getInstance().getSmileyTexts().get(2);
        assertEquals("a" + emoji + "b", editor.getText().toString());
        ImageSpan[] spans = editor.getText().getSpans(0, editor.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, editor.getText().getSpanStart(spans[0]));
        // The recent page now holds that one emoji.
        assertEquals(1, ((GridView) pages.getChildAt(0)).getAdapter().getCount());

        // a rotation or a destroy that is no finish keeps the process
        controller.recreate().pause().stop().destroy();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A fresh activity still lists the emoji on its recent page, and the cell's icon tag is 2,
        // the index tapped before.
        activity = openKeyboard(Robolectric.buildActivity(EmojiKeyboardActivity.class));
        pages = (ScrollLayout) ((EmojiKeyboard) activity.findViewById(R.id.emotion_keyboard)).getChildAt(0);
        GridView recent = (GridView) pages.getChildAt(0);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals(2, recent.getChildAt(0).findViewById(R.id.grid_icon).getTag());
    }

    @Test
    public void backFinishesAndEndsTheProcessOnlyFromTheRoot() {
        // Runs once as a non-root and once as the task root: back finishes both, but only the
        // root's destroy kills the process.
        for (boolean root : new boolean[] {false, true}) {
            ActivityController<EmojiKeyboardActivity> controller = Robolectric.buildActivity(EmojiKeyboardActivity.class).setup();
            EmojiKeyboardActivity activity = controller.get();
            shadowOf(activity).setIsTaskRoot(root);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();
            // wasKilled matches root: false in the first pass, true in the second.
            assertEquals(root, ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
    }

    /**
     * Precondition: the keyboard starts hidden; clicking btn_emoji shows it, and 100 ms of looper
     * time pass before the pages are read.
     */
    private static EmojiKeyboardActivity openKeyboard(ActivityController<EmojiKeyboardActivity> controller) {
        EmojiKeyboardActivity activity = controller.setup().get();
        View keyboard = activity.findViewById(R.id.emotion_keyboard);
        assertEquals(View.GONE, keyboard.getVisibility());
        activity.findViewById(R.id.btn_emoji).performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The index of the focused dot, -1 when the page control shows a label. */
    private static int focusedDot(PageControlView control) {
        // Reads the private static mSmallPageFocus through reflection.
        Bitmap focus = ReflectionHelpers.getStaticField(PageControlView.class, "mSmallPageFocus");
        for (int i = 0; i < control.getChildCount(); i++) {
            View dot = control.getChildAt(i);
            // Compares by reference, so only the very focus bitmap counts; children that are not
            // ImageViews, and dots with other bitmaps, are skipped.
            if (dot instanceof ImageView
                    && ((BitmapDrawable) ((ImageView) dot).getDrawable()).getBitmap() == focus) {
                return i;
            }
        }
        return -1;
    }

    private static void swipe(View view, float fromX, float toX) {
        // All events share the down time t; the moves come 100 ms apart, each a quarter of the
        // way, so 300 to 20 gives 230, 160, 90, 20, and the up follows at 500 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        for (int i = 1; i <= 4; i++) {
            float x = fromX + (toX - fromX) * i / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, toX, 50, 0));
        // A second of looper time passes before the page index is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
