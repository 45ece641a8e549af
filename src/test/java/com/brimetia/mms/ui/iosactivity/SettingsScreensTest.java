/*
 * Robolectric tests of the settings screens, driven by the SCREENS table. checkScreen loads each
 * activity by name from this package, lets the main looper run, and compares the window title with
 * a string resource. It collects the lists of IosLikeListContainer views in layout order and
 * checks each group's row count and row titles. For rows marked with ">", it clicks the row and
 * checks which activity was started. The second test sets the SIM country before running the same
 * check on a changed copy of the top screen's entry.
 */
package com.brimetia.mms.ui.iosactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimetia.mms.ui.ios.IosLikeListContainer;
import com.brimetia.mms.ui.ios.SettingInfoAdapter;
import com.brimetia.mms.util.HelperPeople;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every settings screen opens with its title, groups and rows; every link row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** {screen, title string, groups split by " / ", rows "title" or "title>LinkedScreen"} */
    private static final String[][] SCREENS = {
        {"MessageSettingActivity", "preferences_title",
            "pref_title_bubble_setting>BubbleSettingActivity pref_title_emoji_setting>EmojiSettingActivity about_us_title>AboutUsActivity"
            + " / pref_title_show_statusbar pref_title_custom_simcard pref_title_ios7_style_statusbar"
            + " / pref_message_send_settings_title>SendingRingActivity pref_message_receive_settings_title>ReceiveSettingActivity pref_notification_settings_title>NotificationSettingActivity"
            + " / pref_sms_settings_title>MmsTextSettingActivity pref_mms_settings_title>MmsMultiMediaSettingActivity"
            + " / pref_extra_settings>MmsExtraSettingActivity prefs_templates_settings>MmsTemplateSettingActivity pref_timestamp_setting_title>MmsTimestampSettingActivity"},
        {"iPhoneRelativeActivity", "pref_iphone_style_title",
            "pref_title_bubble_setting>BubbleSettingActivity pref_title_emoji_setting>EmojiSettingActivity about_us_title>AboutUsActivity"},
        {"SendingRingActivity", "pref_message_send_settings_title",
            "pref_title_send_message_ring pref_title_send_message_vibrate pref_title_sending_progress pref_ios6_send_button_summary"
            + " / pref_title_signature_sms_enable pref_title_signature_mms_enable pref_title_signature_content"},
        {"ReceiveSettingActivity", "pref_message_receive_settings_title",
            "pref_title_block_other_smsapp pref_title_block_other_smsapp_mms pref_title_default_sms_manage"
            + " / pref_title_led_blink pref_title_led_color pref_title_led_speed"
            + " / pref_title_auto_pop_message pref_title_auto_pop_markread_message pref_title_auto_pop_showcontent_message pref_title_popup_time pref_title_quickreply_switch"
            + " / pref_title_popup_when_locked pref_title_show_contact_photo pref_title_message_unreadcount pref_title_show_messagecount"
            + " / pref_auto_unlock_title pref_auto_screen_on_title"},
        {"NotificationSettingActivity", "pref_notification_settings_title",
            "pref_title_notification_enabled pref_notification_settings_title>NotificationDetailActivity"},
        {"NotificationDetailActivity", "pref_notification_settings_title",
            "pref_title_auto_showcontent_in_notify pref_title_notification_iphonering_enable pref_title_notification_iphonering pref_title_notification_ringtone pref_title_notify_icon"
            + " / pref_title_message_reminder_enable pref_title_message_reminder_screenon pref_title_message_reminder_sound"
            + " / pref_title_mms_notification_vibrate_call pref_title_mms_notification_vibrate_another pref_title_mms_notification_vibrate_pattern"},
        {"MmsTextSettingActivity", "pref_sms_settings_title",
            "pref_title_sms_delivery_reports pref_title_sms_split_160 pref_title_sms_split_counter pref_title_show_counter_always pref_title_manage_sim_messages pref_title_local_number"},
        {"MmsMultiMediaSettingActivity", "pref_mms_settings_title",
            "pref_title_group_mms_setting"
            + " / pref_title_mmsc_enable pref_title_mms_mmsc pref_title_mms_mmsc_port pref_title_mms_mmsc_proxy pref_title_mmsc_test pref_title_mms_user_agent"
            + " / pref_title_mms_delivery_reports pref_title_mms_read_reports pref_title_mms_auto_retrieval pref_title_save_location"},
        {"MmsExtraSettingActivity", "pref_extra_settings",
            "pref_title_mms_send_on_enter pref_title_enter_key_type pref_title_mms_email_addr_completion pref_title_launguage_switch"
            + " / pref_title_mms_message_font_size"},
        {"MmsTemplateSettingActivity", "prefs_templates_settings",
            "pref_title_templates_manage pref_title_templates_show_gesture pref_title_templates_gestures_sensitivity"},
        {"MmsTimestampSettingActivity", "pref_timestamp_setting_title",
            "pref_title_show_timestamp pref_title_mms_full_timestamp pref_title_mms_use_sent_timestamp pref_title_mms_use_sent_timestamp_gmt_correction pref_title_timestamp_interval"},
        {"EmojiSettingActivity", "pref_title_emoji_setting",
            "pref_title_emoji_mms_message pref_title_emoji_mms_message_subject"},
        {"BubbleSettingActivity", "pref_title_bubble_setting",
            "pref_title_theme_ios7_enable / pref_title_bubble_enable_bkimage pref_title_bubble_custom_bkimage"
            + " / pref_title_bubble_style pref_title_bubble_max_width"
            + " / pref_title_bubble_custom_enable pref_title_bubble_custom_send pref_title_bubble_custom_receive"},
        {"AboutUsActivity", "about_us_title", "about_version about_update about_share about_email about_comment"},
    };

    /**
     * The application context that string() uses to resolve resource names and that tests use to
     * build launch intents.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through create, start and resume, then runs the main looper before
     * returning, so each caller gets a screen whose lists are already filled.
     */
    static Activity open(Class<? extends Activity> c, Intent intent) {
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // Moves the paused main looper clock forward 1300 ms, so delayed posts due within that
        // window run before any row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        return a;
    }

    /** The groups of the screen, in the order they stand. */
    static List<ListView> groups(View view, List<ListView> out) {
        // The search stops at a container and does not look inside it, so each container adds
        // exactly one list.
        if (view instanceof IosLikeListContainer) {
            out.add(((IosLikeListContainer) view).getListView());
        } else if (view instanceof ViewGroup) {
            // Visits children depth first in child index order, so the result follows the layout's
            // order, which must match the group order in SCREENS.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                groups(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Starts at the decor view, so lists anywhere in the window are found.
     */
    static List<ListView> groups(Activity a) {
        return groups(a.getWindow().getDecorView(), new ArrayList<ListView>());
    }

    /** Clicks the row as the user would, on its drawn view. */
    static void click(ListView list, int row) {
        // Passes the drawn child view, with the row index as both position and id; getChildAt
        // counts only laid-out rows, so this matches the position only while the list is
        // unscrolled.
        list.performItemClick(list.getChildAt(row), row, row);
        // Runs the looper for 600 ms so that work posted by the click listener, including the
        // activity start, happens before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Resolves a string resource from its name as text, through HelperPeople's lookup, so SCREENS
     * can hold names rather than ids.
     */
    private String string(String name) {
        return mContext.getString(HelperPeople.getLocalResourceId(mContext, "string", name));
    }

    /**
     * The screen entry holds the activity's simple name, the title string's name, and the groups
     * split by " / ". Every assertion message begins with the screen name, so a failure names the
     * screen.
     */
    private void checkScreen(String[] screen) throws Exception {
        // The activity must be in this test's package, because the class name is formed from that
        // package plus screen[0].
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + screen[0]);
        Activity a = open(c, new Intent(mContext, c));
        assertEquals(screen[0], string(screen[1]), a.getTitle().toString());
        // For example, "a b / c" gives two groups, {"a b"} and {"c"}; an entry without " / " is a
        // single group.
        String[] expected = screen[2].split(" / ");
        List<ListView> lists = groups(a);
        // The screen must show exactly as many list containers as there are groups; extra or
        // missing containers fail here, before any row is checked.
        assertEquals(screen[0], expected.length, lists.size());
        for (int g = 0; g < expected.length; g++) {
            String[] rows = expected[g].split(" ");
            ListView list = lists.get(g);
            // getChildCount counts the drawn rows, so every row of a group must fit on screen to
            // be counted.
            assertEquals(screen[0] + " " + expected[g], rows.length, list.getChildCount());
            for (int r = 0; r < rows.length; r++) {
                // For example, "about_us_title>AboutUsActivity" gives the title name and the
                // target; a plain title gives an array of length one and no click.
                String[] row = rows[r].split(">");
                // Each row view carries a SettingInfoAdapter.TagInfo tag, and the text of its
                // title view is compared with the resolved string.
                SettingInfoAdapter.TagInfo tag = (SettingInfoAdapter.TagInfo) list.getChildAt(r).getTag();
                assertEquals(string(row[0]), tag.title.getText().toString());
                if (row.length > 1) {
                    // Drops earlier starts, whether from creating the screen or from a previous
                    // link row, so the next read returns only what this click started.
                    shadowOf(a).clearNextStartedActivities();
                    click(list, r);
                    // The started component must be the target class in this same package.
                    assertEquals(getClass().getPackage().getName() + "." + row[1],
                            shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void everyScreenShowsItsGroupsAndRowsAndOpensItsLinks() throws Exception {
        // Screens are checked in table order, and the first failed assertion ends the test.
        for (String[] screen : SCREENS) {
            checkScreen(screen);
        }
    }

    @Test
    public void topScreenShowsTheEmojiGroupInsteadOfTheStatusBarForChina() throws Exception {
        // With the SIM country set to "cn", the top screen is expected to show the emoji rows in
        // place of the status bar rows.
        shadowOf(mContext.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        // Clones the array so that SCREENS[0] stays unchanged for the other test; the strings are
        // immutable, so a shallow copy is enough.
        String[] screen = SCREENS[0].clone();
        // Only the second group changes and the group count stays five; if the searched text ever
        // leaves SCREENS[0], replace does nothing and the unchanged rows are checked.
        screen[2] = screen[2].replace("pref_title_show_statusbar pref_title_custom_simcard pref_title_ios7_style_statusbar",
                "pref_title_emoji_mms_message pref_title_emoji_mms_message_subject");
        checkScreen(screen);
    }
}
