/*
 * Starts the app through its launcher intent, which must resolve to ConversationList, and checks
 * the first screen, the licence dialog, the status bar service and the defaults written at the
 * first start. launch() builds the activity from that intent and lets 3.1 seconds of main-looper
 * time pass before any check. countGroups counts the IosLikeListContainer views in the window, and
 * the dialog tests press the buttons of the latest AlertDialog.
 */
package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.brimetia.mms.MmsApp;
import com.brimetia.mms.R;
import com.brimetia.mms.license.License;
import com.brimetia.mms.ui.ios.IosLikeListContainer;
import com.brimetia.mms.ui.ios.StatusbarService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Fails at once if the launch intent names another activity, before any screen is built.
     */
    private ConversationList launch() {
        Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        assertEquals(ConversationList.class.getName(), launcher.getComponent().getClassName());
        ConversationList activity = Robolectric.buildActivity(ConversationList.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return activity;
    }

    /**
     * Counts each IosLikeListContainer once and does not look inside it, so containers nested in
     * one are not counted; other views add up their children's counts, and leaves give 0.
     */
    private static int countGroups(View view) {
        if (view instanceof IosLikeListContainer) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countGroups(group.getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void startsAtTheSettingsTopScreenWithItsGroups() {
        ConversationList activity = launch();
        assertEquals(mContext.getString(R.string.preferences_title), activity.getTitle().toString());
        // The top screen is titled with preferences_title and holds 5 groups.
        assertEquals(5, countGroups(activity.getWindow().getDecorView()));
    }

    @Test
    public void licenceIsRefusedAndBuyOpensTheStorePage() {
        ConversationList activity = launch();
        // getCheckState is false after launch, and the latest AlertDialog carries the unlicensed
        // title.
        assertFalse(License.getInstance(activity).getCheckState());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mContext.getString(R.string.unlicensed_dialog_title),
                shadowOf(dialog).getTitle().toString());
        // The positive button opens the http market page of com.brimetia.mms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://market.android.com/details?id=com.brimetia.mms", market.getDataString());
    }

    @Test
    public void quitOnlyClosesTheBuyDialog() {
        ConversationList activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog: no activity starts and ConversationList
        // keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statusBarServiceStartsAtLaunchOnlyWhenItsSwitchIsOn() {
        // Both launches run in one application, so the second sees the preference written between
        // them; only then is StatusbarService started.
        launch();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("pref_key_show_statusbar", true).commit();
        launch();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatusbarService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void defaultsAreWrittenOnlyAtTheFirstStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The defaults are present before any launch: the send ring is on and the save location is
        // download.
        assertTrue(prefs.getBoolean("pref_key_send_message_ring", false));
        assertEquals("download", prefs.getString("pref_save_location", null));
        prefs.edit().putBoolean("pref_key_send_message_ring", false)
                .putString("pref_save_location", "sdcard").commit();
        ((MmsApp) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(prefs.getBoolean("pref_key_send_message_ring", true));
        assertEquals("sdcard", prefs.getString("pref_save_location", null));
    }
}
