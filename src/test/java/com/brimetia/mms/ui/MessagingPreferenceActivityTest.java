/*
 * Robolectric tests that open the settings screens, tap rows by their title string, and check the
 * dialogs, choice lists, toasts and stored preferences that MessagingPreferenceActivity drives.
 * Helpers walk the view tree for IosLikeListContainer groups, click rows, and advance the main
 * looper's clock so delayed UI work runs before each assertion. Tests write the default
 * SharedPreferences directly, both to set up a case and to read back what a dialog saved. Two
 * doubles stand in for the outside world: a content provider answering the current-APN query, and
 * a loopback HTTP server for the MMSC connectivity check.
 */
package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.ios.IosLikeListContainer;
import com.brimetia.mms.ui.ios.SettingInfoAdapter;
import com.brimetia.mms.ui.iosactivity.BubbleSettingActivity;
import com.brimetia.mms.ui.iosactivity.EmojiSettingActivity;
import com.brimetia.mms.ui.iosactivity.ListChoiceActivity;
import com.brimetia.mms.ui.iosactivity.MessageSettingActivity;
import com.brimetia.mms.ui.iosactivity.MmsExtraSettingActivity;
import com.brimetia.mms.ui.iosactivity.MmsMultiMediaSettingActivity;
import com.brimetia.mms.ui.iosactivity.MmsTimestampSettingActivity;
import com.brimetia.mms.ui.iosactivity.ReceiveSettingActivity;
import com.brimetia.mms.ui.iosactivity.SendingRingActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialogs and values of MessagingPreferenceActivity, opened from the rows of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class MessagingPreferenceActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

    /**
     * Advances the paused main looper's clock by ms, running every task due by then, including
     * delayed ones.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity open(Class<? extends Activity> c, Intent intent) {
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // 1300 ms lets the screen's delayed start-up work finish before a test touches its rows.
        idle(1300);
        return a;
    }

    private Activity open(Class<? extends Activity> c) {
        return open(c, new Intent(mContext, c));
    }

    /**
     * Depth-first, parent before children, so the list order is the tree order that field() relies
     * on for its index.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        return find(root, type, new ArrayList<T>());
    }

    /** The drawn view of the row with that title, in any group of the screen. */
    private static View row(Activity a, int titleId) {
        // Returns the drawn child at the adapter index, which matches only while every row is laid
        // out from the top of the list; a title found in no group fails the test with that title's
        // text.
        for (IosLikeListContainer group : find(a.getWindow().getDecorView(), IosLikeListContainer.class)) {
            ListView list = group.getListView();
            for (int i = 0; i < list.getCount(); i++) {
                if (((CommonSettingInfo) list.getItemAtPosition(i)).getTitleId() == titleId) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + a.getString(titleId));
    }

    private static void click(Activity a, int titleId) {
        View row = row(a, titleId);
        ListView list = (ListView) row.getParent();
        // The position is taken from the list rather than from row(), so it is the adapter
        // position that the item-click listener expects.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, pos);
        idle(600);
    }

    private static String value(Activity a, int titleId) {
        // The row's footer label holds the value shown beside the title, reached through the
        // view's tag.
        return ((TextView) ((SettingInfoAdapter.TagInfo) row(a, titleId).getTag()).footerLabel).getText().toString();
    }

    private static EditText field(Dialog dialog, int index) {
        // index counts EditTexts in tree order, so 0 is the first field in the dialog.
        return find(dialog.getWindow().getDecorView(), EditText.class).get(index);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(100);
    }

    /** Opens the choice list that the row starts and taps its choice at index. */
    private static Activity choose(Activity a, int titleId, int index) {
        click(a, titleId);
        // The row starts ListChoiceActivity through an intent; that captured intent is used to
        // build the list screen for real.
        Activity list = open(ListChoiceActivity.class, shadowOf(a).getNextStartedActivity());
        ListView view = find(list.getWindow().getDecorView(), ListView.class).get(0);
        // Tapping index stores the matching choice, and the 300 ms idle lets its handler finish.
        view.performItemClick(view.getChildAt(index), index, index);
        idle(300);
        return list;
    }

    @Test
    public void inputDialogsShowTheStoredTextAndSaveWhatIsTyped() {
        Object[][] rows = {
            {SendingRingActivity.class, R.string.pref_title_signature_content, "pref_key_signature_content"},
            {MmsMultiMediaSettingActivity.class, R.string.pref_title_save_location, "pref_save_location"},
            {MessageSettingActivity.class, R.string.pref_title_custom_simcard, "pref_key_simcard_name"},
            {EmojiSettingActivity.class, R.string.pref_title_emoji_mms_message_subject, "pref_key_message_emoji_mms_subject"},
        };
        // Both switches are turned on first, because the signature row refuses to open its dialog
        // while its switch is off.
        mPrefs.edit().putBoolean("pref_key_signature_sms_enable", true)
                .putBoolean("pref_key_message_emoji_mms_enable", true).commit();
        for (Object[] r : rows) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) r[0]);
            int title = (Integer) r[1];
            // Storing "old" before each click checks that the dialog is filled from the stored
            // value, not from a default.
            mPrefs.edit().putString((String) r[2], "old").commit();
            click(a, title);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("old", field(dialog, 0).getText().toString());
            field(dialog, 0).setText("Typed " + r[2]);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
            assertEquals("Typed " + r[2], mPrefs.getString((String) r[2], null));
            // the row shows the new text once the dialog is gone, cut to 9 characters
            assertEquals("Typed pre...", value(a, title));
        }
    }

    @Test
    public void signatureRefusesWithAToastWhileItsSwitchIsOff() {
        Activity a = open(SendingRingActivity.class);
        click(a, R.string.pref_title_signature_content);
        // Preferences start empty in each test, so the signature switch is off and no dialog
        // opens; instead a toast names the switch to turn on.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(a.getString(R.string.pref_title_signature_sms_enable)));
    }

    @Test
    public void ledColourRowOpensThePickerAndShowsThePickedColourAsHex() {
        Activity a = open(ReceiveSettingActivity.class);
        // The colour is shown as eight hex digits, alpha first; 0xffff0000 becomes "#FFFF0000".
        assertEquals("#FF00FF00", value(a, R.string.pref_title_led_color));
        click(a, R.string.pref_title_led_color);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        TextView red = null;
        // Each swatch's text ends with its hex value; if several match, the last one found is
        // kept.
        for (TextView swatch : find(picker.getWindow().getDecorView(), TextView.class)) {
            if (swatch.getText().toString().endsWith("#FFFF0000")) {
                red = swatch;
            }
        }
        red.performClick();
        idle(300);
        // Picking a swatch both closes the picker and stores the colour as an int.
        assertFalse(picker.isShowing());
        assertEquals(0xffff0000, mPrefs.getInt("pref_led_color_key", 0));
        assertEquals("#FFFF0000", value(a, R.string.pref_title_led_color));
    }

    @Test
    public void ledSpeedChoiceStoresOnOffTimesAndItsCustomDialogSavesThem() {
        Activity a = open(ReceiveSettingActivity.class);
        // Choice 0 stores 250 ms for both the on and the off time.
        choose(a, R.string.pref_title_led_speed, 0);
        assertEquals(250, mPrefs.getInt("pref_key_led_speedon", 0));
        assertEquals(250, mPrefs.getInt("pref_key_led_speedoff", 0));

        choose(a, R.string.pref_title_led_speed, 3);
        // Choice 3 stores "custom" and opens the custom dialog, filled with the current on time of
        // 250.
        assertEquals("custom", mPrefs.getString("pref_key_led_speed", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("250", field(dialog, 0).getText().toString());
        field(dialog, 0).setText("300");
        field(dialog, 1).setText("900");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(300, mPrefs.getInt("pref_key_led_speedon", 0));
        assertEquals(900, mPrefs.getInt("pref_key_led_speedoff", 0));

        // an empty field keeps its value, a non-number saves neither, cancel saves nothing
        String[][] tries = {{"", "700"}, {"abc", "100"}};
        // Case 1: the empty on field keeps 300 and off becomes 700. Case 2: "abc" is not a number,
        // so off stays 700 even though 100 was typed.
        int[][] stored = {{300, 700}, {300, 700}};
        for (int i = 0; i < tries.length; i++) {
            MessagingPreferenceActivity.showLedSpeedCustomDialog(a);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            field(dialog, 0).setText(tries[i][0]);
            field(dialog, 1).setText(tries[i][1]);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
            assertEquals(stored[i][0], mPrefs.getInt("pref_key_led_speedon", 0));
            assertEquals(stored[i][1], mPrefs.getInt("pref_key_led_speedoff", 0));
        }
        MessagingPreferenceActivity.showLedSpeedCustomDialog(a);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, 0).setText("1");
        // Cancel closes the dialog without saving the "1" typed into the on field.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(300, mPrefs.getInt("pref_key_led_speedon", 0));
    }

    /** The telephony provider's current APN: its column names are its values. */
    public static class ApnProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the first projected column is filled, with "apn " plus that column's name, so a
            // query for mmsc yields "apn mmsc".
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come back only for the current APN, selected with "current = ?" and the
            // argument "1"; any other query gets an empty cursor.
            if ("current = ?".equals(selection) && "1".equals(args[0])) {
                cursor.addRow(new Object[] {"apn " + projection[0]});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void mmscRowsShowTheStoredValuesElseTheApnsElseNothing() {
        Activity a = open(MmsMultiMediaSettingActivity.class);
        click(a, R.string.pref_title_mms_mmsc);
        // Before the provider is registered there is no APN and nothing stored, so the field is
        // empty.
        assertEquals("", field(ShadowAlertDialog.getLatestAlertDialog(), 0).getText().toString());
        // Registering the provider under the "telephony" authority lets the app's APN lookup reach
        // it.
        Robolectric.setupContentProvider(ApnProvider.class, "telephony");
        String[][] rows = {{"pref_key_mms_mmsc", "http://mmsc.example/mms", "apn mmsc"},
                {"pref_key_mms_mmsc_port", "8080", "apn mmsport"}, {"pref_key_mms_mmsc_proxy", "proxy.example", "apn mmsproxy"}};
        int[] titles = {R.string.pref_title_mms_mmsc, R.string.pref_title_mms_mmsc_port, R.string.pref_title_mms_mmsc_proxy};
        for (int i = 0; i < rows.length; i++) {
            click(a, titles[i]);
            // With nothing stored, the dialog falls back to the value from the APN provider.
            assertEquals(rows[i][2], field(ShadowAlertDialog.getLatestAlertDialog(), 0).getText().toString());
            mPrefs.edit().putString(rows[i][0], rows[i][1]).commit();
            click(a, titles[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(titles[i]), shadowOf(dialog).getTitle().toString());
            // Once a value is stored it wins over the APN value, and the dialog's title is the
            // row's title.
            assertEquals(rows[i][1], field(dialog, 0).getText().toString());
        }
    }

    /** A server on loopback that answers every request with 200 and keeps its last request line. */
    private static class LocalServer extends Thread {
        final ServerSocket mSocket;
        volatile String mRequest;

        LocalServer() throws Exception {
            mSocket = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
            // A daemon thread does not keep the JVM alive if a test ends without closing the
            // socket.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            // accept() throws once the socket is closed; the catch swallows that and this check
            // then ends the loop.
            while (!mSocket.isClosed()) {
                try (Socket s = mSocket.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder line = new StringBuilder();
                    // Reads only the request line, up to the first '\n'; trim() drops the trailing
                    // '\r'.
                    for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
                        line.append((char) c);
                    }
                    // volatile because the server thread writes this and the test thread reads it.
                    mRequest = line.toString().trim();
                    OutputStream out = s.getOutputStream();
                    // Every request gets a 200 with an empty body, whatever it asked for.
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        }
    }

    private static String runMmscTest(Activity a) throws Exception {
        // Clearing toasts first keeps an earlier result from being mistaken for this run's.
        ShadowToast.reset();
        click(a, R.string.pref_title_mmsc_test);
        // Polls for up to 200 rounds of 50 ms, about 10 s. The real sleep gives the network work
        // time to finish, and the looper idle runs the posted toast; null is returned if none
        // appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mmscTestReportsALocalServerAndAClosedPort() throws Exception {
        Activity a = open(MmsMultiMediaSettingActivity.class);
        String ok = a.getString(R.string.pref_mmsc_test_ok);
        String fail = a.getString(R.string.pref_mmsc_test_fail);
        LocalServer server = new LocalServer();
        // The port chosen by the server is read back and put into the MMSC address.
        int port = server.mSocket.getLocalPort();
        try {
            mPrefs.edit().putString("pref_key_mms_mmsc", "http://127.0.0.1:" + port + "/mms").commit();
            assertEquals(ok + " http://127.0.0.1:" + port + "/mms", runMmscTest(a));
            // A direct request line carries only the path.
            assertEquals("GET /mms HTTP/1.1", server.mRequest);

            // through the proxy: the request goes to the proxy's host and port
            mPrefs.edit().putString("pref_key_mms_mmsc", "http://mmsc.invalid/mms")
                    .putString("pref_key_mms_mmsc_proxy", "127.0.0.1")
                    .putString("pref_key_mms_mmsc_port", String.valueOf(port)).commit();
            assertTrue(runMmscTest(a).startsWith(ok));
            // Through the proxy the request line carries the full MMSC URL; the proxy is the local
            // server, so the host given in the URL is never contacted.
            assertEquals("GET http://mmsc.invalid/mms HTTP/1.1", server.mRequest);
        } finally {
            server.mSocket.close();
        }
        // a port nothing listens on, with and without the proxy
        ServerSocket unused = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String closed = String.valueOf(unused.getLocalPort());
        unused.close();
        mPrefs.edit().putString("pref_key_mms_mmsc_port", closed).commit();
        String viaProxy = runMmscTest(a);
        assertTrue(viaProxy, viaProxy.startsWith(fail));
        mPrefs.edit().putString("pref_key_mms_mmsc", "http://127.0.0.1:" + closed + "/mms")
                .putString("pref_key_mms_mmsc_proxy", "").commit();
        String direct = runMmscTest(a);
        assertTrue(direct, direct.startsWith(fail));
    }

    @Test
    public void enterKeyAndTimestampDialogsSaveTheChoice() {
        Object[][] rows = {
            {MmsExtraSettingActivity.class, R.string.pref_title_enter_key_type, "pref_key_enter_key_type", 1, "send"},
            {MmsTimestampSettingActivity.class, R.string.pref_title_timestamp_interval, "pref_key_timestamp_hours_interval", 3, "6"},
        };
        for (Object[] r : rows) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) r[0]);
            click(a, (Integer) r[1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Both dialogs start with item 0 checked when nothing is stored.
            assertEquals(0, dialog.getListView().getCheckedItemPosition());
            // Item 1 saves "send" and item 3 saves "6"; tapping an item closes the dialog.
            shadowOf(dialog).clickOnItem((Integer) r[3]);
            idle(100);
            assertFalse(dialog.isShowing());
            assertEquals(r[4], mPrefs.getString((String) r[2], null));
        }
    }

    @Test
    public void autoRetrieveSwitchShowsItsAlertEachWay() {
        Activity a = open(MmsMultiMediaSettingActivity.class);
        String[] alerts = {a.getString(R.string.pref_auto_retrieval_on_alert), a.getString(R.string.pref_auto_retrieval_off_alert)};
        for (int i = 0; i < 2; i++) {
            click(a, R.string.pref_title_mms_auto_retrieval);
            // The default passed is the opposite of the expected value, so this passes only if the
            // click really stored the key: on after the first click, off after the second.
            assertEquals(i == 0, mPrefs.getBoolean("pref_key_mms_auto_retrieval", i != 0));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(alerts[i], shadowOf(alert).getMessage().toString());
            press(alert, DialogInterface.BUTTON_POSITIVE);
            assertFalse(alert.isShowing());
        }
    }

    @Test
    public void groupMmsSwitchSetsAutoRetrieval() {
        // The blocking preference is set before the screen opens.
        mPrefs.edit().putBoolean("pref_key_block_other_smsapp_mms", true).commit();
        Activity a = open(MmsMultiMediaSettingActivity.class);
        click(a, R.string.pref_title_group_mms_setting);
        // Each click toggles group MMS, and auto retrieval follows it. As above, each default is
        // the opposite of the expected value, so the key must have been written.
        assertTrue(mPrefs.getBoolean("pref_key_mms_auto_retrieval", false));
        click(a, R.string.pref_title_group_mms_setting);
        assertFalse(mPrefs.getBoolean("pref_key_mms_auto_retrieval", true));
    }

    private static int color(View v) {
        // A preview's colour is the default colour of its GradientDrawable background.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void bubbleChoicesSaveTheBubblesAndTheCustomListsShowTheirPreviews() {
        Activity a = open(BubbleSettingActivity.class);
        // With nothing chosen, the incoming bubble is the default one.
        assertEquals(R.drawable.bubble_default_in, MessagingPreferenceActivity.getSmsInTextId(a));
        choose(a, R.string.pref_title_bubble_style, 2);
        // Style choice 2 selects the green pair for both directions.
        assertEquals(R.drawable.bubble_green_in, MessagingPreferenceActivity.getSmsInTextId(a));
        assertEquals(R.drawable.bubble_green_out, MessagingPreferenceActivity.getSmsOutTextId(a));

        int[][] lists = {{R.string.pref_title_bubble_custom_send, 2}, {R.string.pref_title_bubble_custom_receive, 4}};
        List<Integer> colors = new ArrayList<Integer>();
        for (int[] l : lists) {
            Activity list = choose(a, l[0], l[1]);
            ListView view = find(list.getWindow().getDecorView(), ListView.class).get(0);
            // Each custom list shows six previews, one for each custom number 1 to 6.
            assertEquals(6, view.getChildCount());
            for (int i = 0; i < 6; i++) {
                View preview = ((SettingInfoAdapter.TagInfo) view.getChildAt(i).getTag()).footerLabel;
                int id = l[0] == R.string.pref_title_bubble_custom_send
                        ? MessagingPreferenceActivity.getCustomOutId(a, i + 1) : MessagingPreferenceActivity.getCustomInId(a, i + 1);
                // Row i previews custom number i + 1, so its colour must match that number's
                // drawable.
                assertEquals(color(preview), ((GradientDrawable) a.getDrawable(id)).getColor().getDefaultColor());
                // All twelve preview colours, send and receive, must differ from one another.
                assertFalse(colors.contains(color(preview)));
                colors.add(color(preview));
            }
        }
        // Choice index 2 in the send list is custom 3 and index 4 in the receive list is custom 5;
        // the custom bubbles apply at once.
        assertEquals(R.drawable.bubble_custom3_out, MessagingPreferenceActivity.getSmsOutTextId(a));
        assertEquals(R.drawable.bubble_custom5_in, MessagingPreferenceActivity.getSmsInTextId(a));

        // the custom switch turns the custom choices' bubbles on, and off again to the style's
        mPrefs.edit().putString("pref_key_bubble_custom_send", "6").commit();
        click(a, R.string.pref_title_bubble_custom_enable);
        // Only the send choice changed, to 6, so the incoming bubble stays custom 5.
        assertEquals(R.drawable.bubble_custom6_out, MessagingPreferenceActivity.getSmsOutTextId(a));
        assertEquals(R.drawable.bubble_custom5_in, MessagingPreferenceActivity.getSmsInTextId(a));
        click(a, R.string.pref_title_bubble_custom_enable);
        // Turning the switch off again brings back the green pair from the style choice.
        assertEquals(R.drawable.bubble_green_out, MessagingPreferenceActivity.getSmsOutTextId(a));
        assertEquals(R.drawable.bubble_green_in, MessagingPreferenceActivity.getSmsInTextId(a));

        // numbers without a bubble or icon give -1
        assertEquals(-1, MessagingPreferenceActivity.getCustomOutId(a, 0));
        assertEquals(-1, MessagingPreferenceActivity.getCustomInId(a, 7));
        // Custom notify number 3 resolves to an id while 4 gives -1, so the notify range is
        // narrower than the bubble range of 1 to 6.
        assertNotEquals(-1, MessagingPreferenceActivity.getCustomNotifyId(a, 3));
        assertEquals(-1, MessagingPreferenceActivity.getCustomNotifyId(a, 4));
    }
}
