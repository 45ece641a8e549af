/*
 * Drives the app's custom dialogs and recipient button inside a Robolectric activity and checks
 * what they show and report. Each dialog is wired to the same click and cancel listeners, so every
 * press lands in mTold and every cancel sets mCancelled[0], and those two fields are all the
 * assertions read. The dialog case checks that back does not cancel, that the positive button
 * closes before it notifies, and that the negative button cancels without a click. The tip case
 * checks the row layout, taps by index and the cancel row, and the button case checks that text
 * colour follows the checked state.
 */
package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.ui.iosactivity.MessageSettingActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrimeTiaDialogTest {
    /**
     * Host activity, rebuilt before every test; all dialogs and the button are created on it.
     */
    private Activity mScreen;
    /**
     * Each value the shared click listener received, in order; JUnit 4 makes a new test object per
     * method, so it starts empty in every test.
     */
    private final ArrayList<Integer> mTold = new ArrayList<Integer>();
    /**
     * A one-element array, so the anonymous cancel listener can set the flag; nothing clears it,
     * so once set it stays true for the rest of the test.
     */
    private final boolean[] mCancelled = new boolean[1];
    /**
     * Shared click listener handed to both BrimeTiaDialog and BrimeTiaDialogTip.
     */
    private final DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
        // With BUTTON_POSITIVE equal to -1, a press after closing is stored as 999, while a tip
        // row tapped while showing is stored as its plain index.
        public void onClick(DialogInterface dialog, int which) {
            // A positive press arrives after the dialog closed: recorded as which + 1000.
            mTold.add(((android.app.Dialog) dialog).isShowing() ? which : which + 1000);
        }
    };
    /**
     * Shared cancel listener; it only sets the flag, so a true reading means some cancel happened
     * earlier in the same test.
     */
    private final DialogInterface.OnCancelListener mCancel = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            mCancelled[0] = true;
        }
    };

    @Before
    public void startScreen() {
        // MessageSettingActivity only serves as a host with a window; setup() runs create, start
        // and resume before any dialog is shown on it.
        mScreen = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
    }

    /**
     * Builds a dialog with a literal title and positive text, a resource negative text and the
     * given button mode, attaches the shared listeners and shows it; R.string.cancel_button is
     * expected to read as Cancel.
     */
    private BrimeTiaDialog showDialog(int mode) {
        BrimeTiaDialog d = new BrimeTiaDialog(mScreen);
        d.setTitle("Retry sending?");
        d.setPosBtnText("Send again");
        d.setNevBtnText(R.string.cancel_button);
        d.setType(mode);
        d.setOnClickListener(mListener);
        d.setOnCancelListener(mCancel);
        d.show();
        return d;
    }

    @Test
    public void dialogShowsTitleAndButtons_positiveClosesThenTells_negativeCancels() {
        // Silver mode: the positive button's text is expected to be black.
        BrimeTiaDialog d = showDialog(BrimeTiaDialog.BUTTON_MODE_SILVER);
        TextView title = (TextView) d.findViewById(R.id.sms_menu_title);
        Button pos = (Button) d.findViewById(R.id.sms_menu_up_btn);
        Button neg = (Button) d.findViewById(R.id.sms_menu_down_btn);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Retry sending?", title.getText().toString());
        assertEquals("Send again", pos.getText().toString());
        assertEquals("Cancel", neg.getText().toString());
        assertEquals(Color.BLACK, pos.getCurrentTextColor());

        // Back is ignored: after idling the main looper the dialog is still showing and no cancel
        // has fired.
        d.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        assertFalse(mCancelled[0]);

        // The click is handled at once, without idling: the dialog is already closed and mTold
        // holds BUTTON_POSITIVE offset by 1000.
        pos.performClick();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE + 1000), mTold);

        // Clearing mTold lets the red dialog's part assert that no click arrived; mCancelled is
        // still false here, so a later true can only come from the red dialog.
        mTold.clear();
        d = showDialog(BrimeTiaDialog.BUTTON_MODE_RED);
        // Red mode gives white positive text, against black in silver mode.
        assertEquals(Color.WHITE, ((Button) d.findViewById(R.id.sms_menu_up_btn)).getCurrentTextColor());
        // The negative button closes through a cancel: the cancel listener runs and the click
        // listener receives nothing.
        d.findViewById(R.id.sms_menu_down_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(mCancelled[0]);
        assertTrue(mTold.isEmpty());
    }

    /**
     * Hooks the shared listeners, shows the tip and returns the first child of its content frame,
     * whose children are the optional title, the item rows and the cancel row, in that order.
     */
    private ViewGroup showTip(BrimeTiaDialogTip tip) {
        tip.setOnClickListener(mListener);
        tip.setOnCancelListener(mCancel);
        tip.show();
        return (ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Finds a text view by id inside one child row of the tip's root.
     */
    private static TextView text(ViewGroup root, int row, int id) {
        return (TextView) root.getChildAt(row).findViewById(id);
    }

    @Test
    public void tipShowsRowsAndCancel_tapTellsIndex_textsOnlyWhenCountsMatch() {
        // Two items, with left texts Call and empty, two numbers as right texts and the title Ann;
        // both lists have the item count of 2, so their texts are applied.
        BrimeTiaDialogTip tip = new BrimeTiaDialogTip(mScreen, 2,
                new ArrayList<String>(Arrays.asList("Call", "")),
                new ArrayList<String>(Arrays.asList("555 0100", "555 0199")), "Ann");
        ViewGroup root = showTip(tip);
        assertEquals(4, root.getChildCount()); // title, two rows, cancel
        assertEquals("Ann", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("Call", text(root, 1, R.id.brimetia_dialog_btn_lefttext).getText().toString());
        assertEquals("555 0100", text(root, 1, R.id.brimetia_dialog_btn_righttext).getText().toString());
        // An empty left text hides the left view of the second row instead of showing it blank.
        assertEquals(View.GONE, text(root, 2, R.id.brimetia_dialog_btn_lefttext).getVisibility());
        assertEquals("555 0199", text(root, 2, R.id.brimetia_dialog_btn_righttext).getText().toString());
        // The cancel row shows only its right text.
        assertEquals(View.GONE, text(root, 3, R.id.brimetia_dialog_btn_lefttext).getVisibility());
        assertEquals("Cancel", text(root, 3, R.id.brimetia_dialog_btn_righttext).getText().toString());

        // Taps report the row's item index as which: child 2 is index 1 and child 1 is index 0, so
        // mTold becomes [1, 0].
        root.getChildAt(2).performClick();
        root.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1, 0), mTold);

        // Back leaves the tip open; tapping the cancel row at child 3 closes it and fires cancel
        // without adding to mTold, so its size stays 2.
        tip.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isShowing());
        root.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertTrue(mCancelled[0]);
        assertEquals(2, mTold.size());

        // Lists whose sizes differ from the item count leave the rows' own texts; no title row.
        root = showTip(new BrimeTiaDialogTip(mScreen, 2,
                new ArrayList<String>(Arrays.asList("Call")),
                new ArrayList<String>(Arrays.asList("a", "b", "c")), null));
        // With no title, child 0 is the first item row; two rows plus cancel make 3 children.
        assertEquals(3, root.getChildCount());
        // Rows whose lists were not applied keep their layout defaults: the left text is visible
        // and empty, and the right text reads Cancel, the same as the cancel row.
        assertEquals(View.VISIBLE, text(root, 0, R.id.brimetia_dialog_btn_lefttext).getVisibility());
        assertEquals("", text(root, 0, R.id.brimetia_dialog_btn_lefttext).getText().toString());
        assertEquals("Cancel", text(root, 0, R.id.brimetia_dialog_btn_righttext).getText().toString());
    }

    @Test
    public void buttonTextWhiteWhenCheckedBlackWhenNot_keepsRecipient() {
        // The recipient setters only store values that the getters read back; the text colour
        // follows the checked state.
        BrimeTiaButton b = new BrimeTiaButton(mScreen);
        b.setNumber("5550100");
        b.setName("Ann");
        b.setEmail(true);
        b.setValid(true);
        b.setMmsValid(false);
        mScreen.setContentView(b);
        assertEquals(Color.BLACK, b.getCurrentTextColor());

        // A click toggles the button to checked and white; setChecked(false) returns it to black
        // without a click.
        b.performClick();
        assertTrue(b.isChecked());
        assertEquals(Color.WHITE, b.getCurrentTextColor());
        b.setChecked(false);
        assertEquals(Color.BLACK, b.getCurrentTextColor());
        assertEquals("5550100", b.getNumber());
        assertEquals("Ann", b.getName());
        assertTrue(b.isEmail() && b.isValid() && !b.isMmsValid());
    }
}
