/*
 * Tests the about screen's rows: the version row's tap counter, the update check, share, feedback
 * email and store comment. start() builds the activity and finds its IosLikeListView, and click()
 * clicks a row found by its SettingInfo id with a freshly built row view. The update tests put the
 * latest version and description into the mobclick_online_params preferences. checkUpdate() then
 * waits for the lookup thread and runs what it posted on the main looper. Tap timing is controlled
 * by advancing the main looper clock before each click.
 */
package com.brimetia.mms.ui.iosactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.ui.ios.IosLikeListView;
import com.brimetia.mms.ui.ios.SettingInfo;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * The comment row and the update dialog open this http address when the store package is
     * missing, and the market URI below when it is installed.
     */
    private static final String WEB_PAGE = "http://market.android.com/details?id=com.brimetia.mms";
    private static final String STORE_PAGE = "market://details?id=com.brimetia.mms";

    private AboutUsActivity mActivity;
    private ListView mList;

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        mList = findList(mActivity.getWindow().getDecorView());
    }

    private static ListView findList(View v) {
        // Depth-first search: returns the first IosLikeListView under v, or null.
        if (v instanceof IosLikeListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Compares each adapter item's id; an unknown id fails the test with AssertionError, not with
     * a returned -1.
     */
    private int position(String id) {
        for (int i = 0; i < mList.getCount(); i++) {
            if (id.equals(((SettingInfo) mList.getItemAtPosition(i)).getId())) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    private View click(String id) {
        int p = position(id);
        // getView with a null convert view builds a detached row, which is passed as the clicked
        // view with the same position and id.
        View row = mList.getAdapter().getView(p, null, mList);
        mList.performItemClick(row, p, p);
        return row;
    }

    /** Clicks the update row, waits for the lookup thread it starts, then runs what it posted. */
    private void checkUpdate() throws InterruptedException {
        // Threads that were alive before the click are snapshotted; only new ones with a default
        // "Thread-" name are joined, for at most 5 s each.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        click("update");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(5000);
            }
        }
        // The lookup thread posts its result to the main thread, which runs only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void online(String version, String desc) {
        // The update check compares these two keys with the app's version.
        mActivity.getSharedPreferences("mobclick_online_params", Context.MODE_PRIVATE).edit()
                .putString("lastest_version", version).putString("lastest_desc", desc).commit();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean debug() {
        return PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("pref_key_debug_option", false);
    }

    /**
     * The looper is advanced before every tap, the first one included, so apartMs is the gap since
     * the previous tap.
     */
    private void tap(int times, long apartMs) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(apartMs));
            click("version");
        }
    }

    @Test
    public void versionShowsVersionName_fiveQuickTapsFlipDebugOption() {
        // The version row shows the app's version name, 1.0.
        assertTrue(shows(mList.getAdapter().getView(position("version"), null, mList), "1.0"));

        // A 1000 ms gap starts a count at 1 and three 700 ms gaps bring it to 4; the 900 ms gap
        // restarts it at 1, three more bring it to 4 again, and only the fifth quick tap flips the
        // option.
        tap(1, 1000);
        tap(3, 700);
        tap(1, 900); // too slow: counting starts again
        tap(3, 700);
        assertFalse(debug());
        assertNull(ShadowToast.getLatestToast());
        tap(1, 700);
        assertTrue(debug());
        assertEquals("Open Debug Option!!", ShadowToast.getTextOfLatestToast());

        tap(2, 100); // quick taps after a flip count on below 0 and flip nothing
        assertTrue(debug());
        // The slow tap restarts the count, so four quick taps make the five that turn the option
        // off again.
        tap(1, 1000);
        tap(4, 100);
        assertFalse(debug());
        assertEquals("Close Debug Option!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateAboveAppVersionShowsDialogWhoseOkOpensStorePage() throws Exception {
        // Version "2" is above the app's 1.0, so a dialog appears with the description as its
        // message.
        online("2", "Faster sending");
        checkUpdate();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.check_update), shadowOf(dialog).getTitle().toString());
        assertEquals("Faster sending", shadowOf(dialog).getMessage().toString());
        // No store package is installed, so OK opens the web page with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WEB_PAGE, intent.getDataString());

        // An empty description falls back to the update_tip string.
        online("2", "");
        checkUpdate();
        assertEquals(mActivity.getString(R.string.update_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void updateSameVersionNoValueOrNonNumberTellsSoOrNothing() throws Exception {
        // The same version gives the no-update toast, and an empty value gives the timeout toast.
        online("1", "");
        checkUpdate();
        assertEquals(mActivity.getString(R.string.check_update_noupdate), ShadowToast.getTextOfLatestToast());

        online("", "");
        checkUpdate();
        assertEquals(mActivity.getString(R.string.check_update_timeout), ShadowToast.getTextOfLatestToast());

        // Toasts are cleared first, so the null checks below apply only to "1.1" and "0", which
        // show neither a toast nor a dialog.
        ShadowToast.reset();
        online("1.1", "");
        checkUpdate();
        online("0", "");
        checkUpdate();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareOpensChooserWithSubjectAndText() {
        click("share");
        // The chooser carries the title; the wrapped ACTION_SEND intent carries the subject and
        // text.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(mActivity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mActivity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(mActivity.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailOpensFeedbackMail() {
        click("email");
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // A bare mailto: with no address; the subject is the asserted "Messages 1.0".
        assertEquals("mailto:", intent.getDataString());
        assertEquals("Messages 1.0", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void commentOpensStorePageThroughStoreAppWhenInstalledElseWebPage() {
        click("comment");
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Without the store package, the web page opens through ACTION_VIEW.
        assertEquals(WEB_PAGE, intent.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once a package with the store's name is installed, the intent carries the market URI and
        // has no action.
        shadowOf(mActivity.getPackageManager()).installPackage(store);
        click("comment");
        intent = shadowOf(mActivity).getNextStartedActivity();
        assertNull(intent.getAction());
        assertEquals(STORE_PAGE, intent.getDataString());
    }
}
