/*
 * Tests switch rows and choice rows on the settings screens, clicked through groups() and click()
 * from SettingsScreensTest. open() builds a screen and runs 1300 ms of looper time before rows are
 * read, and row() reads the TagInfo tag off a group's child view. Rows that restart the app end in
 * System.exit, which keepJvmAlive() turns into a SecurityException; tearDown removes that security
 * manager and restores the default locale that the language test changes. Choice rows start
 * ListChoiceActivity, which openChoices() builds from the recorded intent.
 */
package com.brimetia.mms.ui.iosactivity;

import static com.brimetia.mms.ui.iosactivity.SettingsScreensTest.click;
import static com.brimetia.mms.ui.iosactivity.SettingsScreensTest.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.mms.MmsApp;
import com.brimetia.mms.ui.ConversationList;
import com.brimetia.mms.ui.ios.SettingInfoAdapter.TagInfo;
import com.brimetia.mms.util.HelperPeople;

import java.security.Permission;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Switch rows and choice rows, clicked as the user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    /**
     * Captured when the test instance is built, before any test runs, so tearDown can put back the
     * locale the language pick changed.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void tearDown() {
        // Removes keepJvmAlive's manager so later tests can exit normally.
        System.setSecurityManager(null);
        Locale.setDefault(mLocale);
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> c) {
        ActivityController<? extends Activity> a = Robolectric.buildActivity(c, new Intent(mContext, c)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        return a;
    }

    private static TagInfo row(Activity a, int group, int row) {
        // Each row view carries a TagInfo tag holding its switch, check mark, title and footer
        // views.
        return (TagInfo) groups(a).get(group).getChildAt(row).getTag();
    }

    private String string(String name) {
        return HelperPeople.getLocalResourceString(mContext, "string", name);
    }

    /** Lets the app's System.exit throw instead of ending the test JVM. */
    private static void keepJvmAlive() {
        // checkPermission does nothing, so every other check passes; only exit is turned into an
        // exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Clicks a row whose callback restarts the app: an alarm relaunches the list, the process dies. */
    private void clickRestarting(ListView list, int position) {
        keepJvmAlive();
        try {
            // fail is reached only if the click returns without calling System.exit.
            list.performItemClick(list.getChildAt(position), position, position);
            fail("no restart");
        } catch (SecurityException expected) {
        }
        AlarmManager alarms = mContext.getSystemService(AlarmManager.class);
        // The alarm set before exiting must relaunch ConversationList, and the shadow must record
        // that the process was killed.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ConversationList.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void switchShowsTheStoredValueAndATapStoresTheNewOne() {
        Activity a = open(SendingRingActivity.class).get();
        assertTrue(row(a, 0, 0).switchButton.isChecked()); // sent sound, on by default
        assertFalse(row(a, 0, 2).switchButton.isChecked()); // sending progress, off
        // Each click toggles both the stored preference and the switch shown in the row.
        click(groups(a).get(0), 2);
        assertTrue(mPrefs.getBoolean("pref_key_sending_status", false));
        assertTrue(row(a, 0, 2).switchButton.isChecked());
        click(groups(a).get(0), 2);
        assertFalse(mPrefs.getBoolean("pref_key_sending_status", true));
        assertFalse(row(a, 0, 2).switchButton.isChecked());
    }

    @Test
    public void blockingOtherAppsSetsTheTimestampIntervalToZero() {
        // An interval of "3" is stored first; turning on the blocking row must reset it to "0".
        mPrefs.edit().putString("pref_key_timestamp_hours_interval", "3").commit();
        Activity a = open(ReceiveSettingActivity.class).get();
        click(groups(a).get(0), 0);
        assertTrue(mPrefs.getBoolean("pref_key_block_other_smsapp", false));
        assertEquals("0", mPrefs.getString("pref_key_timestamp_hours_interval", ""));
    }

    @Test
    public void autoUnlockNeedsPopupWhenLocked() {
        mPrefs.edit().putBoolean("pref_key_popup_when_locked", false)
                .putBoolean("pref_auto_screen_unlock_key", false).commit();
        Activity a = open(ReceiveSettingActivity.class).get();
        // Auto unlock is refused while popup-when-locked is off: the preference stays false, the
        // switch stays off, and the toast names the setting that is needed.
        click(groups(a).get(4), 0);
        assertFalse(mPrefs.getBoolean("pref_auto_screen_unlock_key", true));
        assertFalse(row(a, 4, 0).switchButton.isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(string("pref_title_popup_when_locked")));

        click(groups(a).get(3), 0); // popup when locked on
        click(groups(a).get(4), 0);
        assertTrue(mPrefs.getBoolean("pref_auto_screen_unlock_key", false));
        assertTrue(row(a, 4, 0).switchButton.isChecked());
    }

    @Test
    public void groupMmsIsNotSavedWithoutBlockingOtherMms() {
        Activity a = open(MmsMultiMediaSettingActivity.class).get();
        // The refusal writes nothing at all, so the key is absent rather than false.
        click(groups(a).get(0), 0);
        assertFalse(mPrefs.contains("pref_key_message_group_message"));
        assertFalse(row(a, 0, 0).switchButton.isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(string("pref_title_block_other_smsapp_mms")));

        // Written directly, without reopening the screen, so the second click must read the stored
        // value at click time.
        mPrefs.edit().putBoolean("pref_key_block_other_smsapp_mms", true).commit();
        click(groups(a).get(0), 0);
        assertTrue(mPrefs.getBoolean("pref_key_message_group_message", false));
    }

    @Test
    public void ios7ThemeStoresTheBubbleStyleThenRestarts() {
        Activity a = open(BubbleSettingActivity.class).get();
        // Both preferences must already be stored by the time the click exits.
        clickRestarting(groups(a).get(0), 0);
        assertTrue(mPrefs.getBoolean("pref_key_conv_theme_ios7_enable", false));
        assertEquals("iOS7", mPrefs.getString("pref_key_bubble_style_name", ""));
    }

    /** Clicks the choice row and opens the list it asks for. */
    private Activity openChoices(Activity screen, int group, int position) {
        // Clears earlier start requests so the next one is from this click.
        shadowOf(screen).clearNextStartedActivities();
        click(groups(screen).get(group), position);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListChoiceActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ListChoiceActivity.class, intent).setup().get();
        // Runs what the list posted after setup before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void assertChecked(Activity list, int checked, int count) {
        // Exactly one row, the checked one, shows its check mark as VISIBLE; every other row's
        // mark is INVISIBLE.
        assertEquals(count, groups(list).get(0).getChildCount());
        for (int i = 0; i < count; i++) {
            assertEquals("row " + i, i == checked ? View.VISIBLE : View.INVISIBLE, row(list, 0, i).check.getVisibility());
        }
    }

    @Test
    public void choiceRowShowsTheEntryAndAPickSavesAndMovesTheCheck() {
        ActivityController<? extends Activity> screen = open(ReceiveSettingActivity.class);
        TagInfo speed = row(screen.get(), 1, 2);
        // The footer shows the current entry, which is "normal" before anything is picked.
        assertEquals(string("choice_normal"), ((TextView) speed.footerLabel).getText().toString());

        Activity list = openChoices(screen.get(), 1, 2);
        assertEquals(string("pref_title_led_speed"), list.getTitle().toString());
        assertEquals(string("choice_fast"), row(list, 0, 0).title.getText().toString());
        // Four entries, with "normal" at index 1 checked by default.
        assertChecked(list, 1, 4);

        click(groups(list).get(0), 0);
        // Picking "fast" stores both the entry name and a second value, 250, under
        // pref_key_led_speedon.
        assertEquals("fast", mPrefs.getString("pref_key_led_speed", ""));
        assertEquals(250, mPrefs.getInt("pref_key_led_speedon", 0));
        assertChecked(list, 0, 4);

        // A pause and resume make the settings screen redraw its footer with the newly stored
        // entry.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("choice_fast"), ((TextView) row(screen.get(), 1, 2).footerLabel).getText().toString());

        click(groups(list).get(0), 3); // custom: its value comes from the dialog
        assertEquals("custom", mPrefs.getString("pref_key_led_speed", ""));
        assertChecked(list, 3, 4);
    }

    @Test
    public void languagePickRestartsIntoTheNewLanguage() {
        Activity screen = open(MmsExtraSettingActivity.class).get();
        // The language row opens a list of three entries, with the first checked.
        Activity list = openChoices(screen, 0, 3);
        assertChecked(list, 0, 3);
        // The third entry stores zh_CN and restarts the app.
        clickRestarting(groups(list).get(0), 2);
        assertEquals("zh_CN", mPrefs.getString("pref_key_launguage_switch", ""));

        System.setSecurityManager(null);
        ((MmsApp) RuntimeEnvironment.getApplication()).onCreate();
        // Running the application's onCreate again applies the stored language, so the relaunched
        // list's title and first row come out in Chinese.
        Activity home = open(ConversationList.class).get();
        assertEquals("设置", home.getTitle().toString());
        assertEquals("气泡", row(home, 0, 0).title.getText().toString());
    }
}
