/*
 * Opens the app's settings screens in Robolectric, finds rows of their settings lists by title
 * resource name, clicks them as a tap would, and checks the intents, toasts, dialogs and saved
 * preferences each row produces. findRow walks the window's views to the IosLikeListView whose
 * adapter holds a CommonSettingInfo with that title id, and returns the list with the row's
 * position in a one-element array; clickRow and rowValue are built on it. open() sets up an
 * activity and then lets 1.3 seconds of main-looper time pass. The picture cases follow
 * PictureSelectActivity from the chooser through the crop screen to the saved background file.
 */
package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.mms.MmsApp;
import com.brimetia.mms.R;
import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.ui.ios.IosLikeListView;
import com.brimetia.mms.ui.iosactivity.BubbleSettingActivity;
import com.brimetia.mms.ui.iosactivity.MessageSettingActivity;
import com.brimetia.mms.ui.iosactivity.MmsTextSettingActivity;
import com.brimetia.mms.ui.iosactivity.NotificationDetailActivity;
import com.brimetia.mms.ui.iosactivity.ReceiveSettingActivity;
import com.brimetia.mms.util.HelperPeople;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import com.brimetia.mms.ShadowSimCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ClickRowsTest {
    /**
     * Application context, used to read default preferences, strings and the app's private files.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The app's TelephonyManager; its shadow sets the SIM country and line number for the local
     * number row.
     */
    private final TelephonyManager mPhone = MmsApp.getApplication().getTelephonyManager();

    @Before
    public void forgetListHeight() throws Exception {
        // Sets the static sListViewHeight of MessageListView to 0 before each test, so a height
        // left by one test's layout does not reach the next; the background test expects the
        // unmeasured value.
        Field height = MessageListView.class.getDeclaredField("sListViewHeight");
        height.setAccessible(true);
        height.setInt(null, 0);
    }

    /** The settings row with that title string, as the screen's list holds it, or null. */
    private static View findRow(View view, String title, int[] position) {
        // Only a list holding a matching item returns it; a list without the title falls through
        // to null, and its children are not searched.
        if (view instanceof IosLikeListView) {
            ListView list = (ListView) view;
            // Turns the resource name into its string id in the view's package, since
            // CommonSettingInfo holds the title as that id.
            int id = HelperPeople.getLocalResourceId(view.getContext(), "string", title);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object info = list.getAdapter().getItem(i);
                if (info instanceof CommonSettingInfo && ((CommonSettingInfo) info).getTitleId() == id) {
                    // Passes the adapter position back through the caller's array and returns the
                    // list itself, not the row view.
                    position[0] = i;
                    return list;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first search: the first matching list in child order wins.
                View found = findRow(((ViewGroup) view).getChildAt(i), title, position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row with that title string on the screen, as a tap does. */
    public static void clickRow(Activity screen, String title) {
        int[] position = new int[1];
        ListView list = (ListView) findRow(screen.getWindow().getDecorView(), title, position);
        // The adapter position serves as the child index and the id, so the row must be among the
        // list's drawn children counted from its first one; if no row has that title, findRow
        // returns null and the cast list is null here.
        list.performItemClick(list.getChildAt(position[0]), position[0], position[0]);
    }

    /** The value text that the row with that title shows on the screen. */
    private static String rowValue(Activity screen, String title) {
        int[] position = new int[1];
        ListView list = (ListView) findRow(screen.getWindow().getDecorView(), title, position);
        shadowOf(Looper.getMainLooper()).idle(); // the rows are drawn again
        // The value view's id is looked up by name in the activity's package, then searched within
        // that row's child view.
        int id = HelperPeople.getLocalResourceId(screen, "id", "ios_setting_value");
        return ((TextView) list.getChildAt(position[0]).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Generic over the screen class, so callers get the concrete activity type back.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)); // groups added late
        return activity;
    }

    /**
     * Writes a boolean to the default preferences with commit(), which writes at once, so the next
     * click reads the new value.
     */
    private static void turn(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, on).commit();
    }


    @Test
    @Config(shadows = ShadowSimCard.class)
    public void simRowToastsWithoutSimAndListsTheSimMessagesWithOne() {
        MmsTextSettingActivity screen = open(MmsTextSettingActivity.class);
        ShadowSimCard.sHasCard = false;
        clickRow(screen, "pref_title_manage_sim_messages");
        assertEquals("未找到SIM卡!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ShadowSimCard.sHasCard = true;
        clickRow(screen, "pref_title_manage_sim_messages");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ManageSimMessages.class.getName(), started.getComponent().getClassName());
        // Registers RowsStandInProvider for the sms authority; it records the last queried uri in
        // mLastUri and returns the rows given to answer().
        RowsStandInProvider sim = Robolectric.setupContentProvider(RowsStandInProvider.class, "sms");
        ManageSimMessages none = Robolectric.buildActivity(ManageSimMessages.class, started).setup().get();
        assertEquals(0, ((ListView) none.findViewById(R.id.sim_messages)).getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.sim_empty_message).getVisibility());
        assertEquals(Uri.parse("content://sms/icc"), sim.mLastUri);

        // Two rows with _id, address and body columns; each list item shows the address in text1
        // and the body in text2.
        sim.answer(new String[] {"_id", "address", "body"},
                new Object[] {1, "+15550001", "See you at six"}, new Object[] {2, "+15550002", "Ok"});
        // A new activity built from the same intent queries again and now sees the two rows.
        ManageSimMessages list = Robolectric.buildActivity(ManageSimMessages.class, started).setup().get();
        ListView messages = (ListView) list.findViewById(R.id.sim_messages);
        assertEquals(2, messages.getCount());
        // getView with a null convert view builds the item straight from the adapter, whether or
        // not the list has laid it out.
        View first = messages.getAdapter().getView(0, null, messages);
        assertEquals("+15550001", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("See you at six", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.sim_empty_message).getVisibility());
    }

    @Test
    public void backgroundRowStartsThePictureSelectionWithPortraitSizesOnlyWithItsSwitchOn() {
        BubbleSettingActivity screen = open(BubbleSettingActivity.class);
        // With the background switch off, the row starts nothing.
        turn("pref_key_conv_bkimage_enable", false);
        clickRow(screen, "pref_title_bubble_custom_bkimage");
        assertNull(shadowOf(screen).getNextStartedActivity());

        // pictureSelection opens a fresh screen with the switch on and returns the intent it
        // started.
        Intent started = pictureSelection();
        assertEquals(PictureSelectActivity.class.getName(), started.getComponent().getClassName());
        // no message list was ever measured: three quarters of the 470 px high screen
        assertEquals(320, started.getIntExtra("width", 0));
        // Three quarters of 470 in integer arithmetic: 470 * 3 / 4 = 352; the width is the
        // screen's full 320.
        assertEquals(352, started.getIntExtra("height", 0));
        assertEquals("conv_bk_image.png", started.getStringExtra("filename"));

        // turned to landscape, the picture stays portrait; a measured message list gives the height
        RuntimeEnvironment.setQualifiers("land");
        // The test expects the layout of a MessageListView 400 px tall to set the height of later
        // picture requests, so it becomes 400 instead of 352, while the width stays 320 in
        // landscape.
        new MessageListView(screen, null).layout(0, 0, 320, 400);
        clickRow(screen, "pref_title_bubble_custom_bkimage");
        started = shadowOf(screen).getNextStartedActivity();
        assertEquals(320, started.getIntExtra("width", 0));
        assertEquals(400, started.getIntExtra("height", 0));
    }

    /** The picture selection that the background row starts, its switch on. */
    private static Intent pictureSelection() {
        BubbleSettingActivity screen = open(BubbleSettingActivity.class);
        turn("pref_key_conv_bkimage_enable", true);
        clickRow(screen, "pref_title_bubble_custom_bkimage");
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void addCropActivity() {
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new android.content.pm.ActivityInfo();
        crop.activityInfo.packageName = "com.android.gallery3d";
        crop.activityInfo.name = "com.android.gallery3d.filtershow.crop.CropActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
    }

    @Test
    public void pickedPictureIsCroppedIntoTheFileAndTheResultToasted() throws Exception {
        addCropActivity();
        // The media authority answers every query with one _data column holding the picked
        // picture's file path.
        RowsStandInProvider media = Robolectric.setupContentProvider(RowsStandInProvider.class, "media");
        media.answer(new String[] {"_data"}, new Object[] {"/sdcard/DCIM/beach.jpg"});
        // The selection intent carries width 320, height 352 and the file name from the background
        // row.
        ActivityController<PictureSelectActivity> controller =
                Robolectric.buildActivity(PictureSelectActivity.class, pictureSelection()).setup();
        PictureSelectActivity activity = controller.get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        // A content uri comes back from the chooser; the activity looks up its _data path and
        // starts CROP on a file uri of that path.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/beach.jpg")), crop.getData());
        // The crop size repeats the width and height of the selection intent, 320 by 352.
        assertEquals(320, crop.getIntExtra("outputX", 0));
        assertEquals(352, crop.getIntExtra("outputY", 0));
        // The crop is told to write into the app's private file of the chosen name, passed as the
        // output extra.
        File file = activity.getFileStreamPath("conv_bk_image.png");
        Uri output = crop.getParcelableExtra("output");
        assertEquals(Uri.fromFile(file), output);
        // the path's cursor is closed at once: a managed one would be queried again at the restart
        assertTrue(shadowOf(activity).getManagedCursors().isEmpty());

        // the crop screen covers this one, writes the file and returns its uri as the action
        controller.pause().stop();
        // Writes a real 320 by 352 PNG to the output path, as the crop screen would, so the saved
        // background can be decoded afterwards.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(320, 352, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.restart();
        // RESULT_OK from the crop gives the success toast and finishes the activity.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent(output.toString()));
        assertEquals(mContext.getString(R.string.wallpaper_apply_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // After the reset the drawable is read by file name, and its height of 352 shows the PNG
        // written above was kept.
        PictureSelectActivity.resetConversationBackground();
        BitmapDrawable saved = (BitmapDrawable) PictureSelectActivity.getConversationBackDrawable(mContext, "conv_bk_image.png");
        assertEquals(352, saved.getBitmap().getHeight());
    }

    @Test
    public void pictureSelectionEndsWithoutCropScreenAndFailsWhenTheCropIsCancelled() throws Exception {
        // Three bytes already in the file; they must survive a crop that fails.
        try (FileOutputStream out = mContext.openFileOutput("conv_bk_image.png", Context.MODE_PRIVATE)) {
            out.write(new byte[] {1, 2, 3}); // the background chosen before
        }
        // The same selection intent is reused for both activities below.
        Intent selection = pictureSelection();
        PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class, selection).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // No crop activity is registered yet, so after the pick nothing starts and the selection
        // finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // a picture without a file path is cropped from its uri
        addCropActivity();
        activity = Robolectric.buildActivity(PictureSelectActivity.class, selection).setup().get();
        chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // A cancelled crop with null data gives the failure toast and finishes.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(mContext.getString(R.string.wallpaper_apply_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The file still has its 3 bytes, so a failed crop leaves the previous background in
        // place.
        assertEquals(3, mContext.getFileStreamPath("conv_bk_image.png").length());
    }

    @Test
    public void ringtoneRowPicksAToneAndShowsItsNameUnlessTheIphoneRingIsOn() {
        Uri chime = Uri.parse("content://media/internal/audio/media/5");
        // The media authority answers with id 5 and title Chime, the name the row shows
        // afterwards.
        Robolectric.setupContentProvider(RowsStandInProvider.class, "media")
                .answer(new String[] {"_id", "title"}, new Object[] {5, "Chime"});
        // Registers media info for the chime uri with ShadowMediaPlayer, making it a known data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mContext, chime), new ShadowMediaPlayer.MediaInfo());
        // With the iPhone ring switch off, the row opens the system ringtone picker for
        // notification sounds.
        turn("pref_key_notifications_iphonering_enable", false);
        ActivityController<NotificationDetailActivity> controller =
                Robolectric.buildActivity(NotificationDetailActivity.class).setup();
        NotificationDetailActivity screen = controller.get();
        clickRow(screen, "pref_title_notification_ringtone");
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));

        // The activity is stopped and restarted around the result, as when the picker covers it.
        controller.pause().stop().restart();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        controller.resume();
        // After resume the preference holds the picked uri as a string, and the row value shows
        // that uri's title.
        assertEquals(chime.toString(), PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("pref_key_ringtone", null));
        assertEquals("Chime", rowValue(screen, "pref_title_notification_ringtone"));
        // the picker's default entry is saved as well: back to the default sound
        clickRow(screen, "pref_title_notification_ringtone");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Settings.System.DEFAULT_NOTIFICATION_URI));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(), PreferenceManager
                .getDefaultSharedPreferences(mContext).getString("pref_key_ringtone", null));

        // With the switch on, the row starts nothing and its value is empty.
        turn("pref_key_notifications_iphonering_enable", true);
        clickRow(screen, "pref_title_notification_ringtone");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", rowValue(screen, "pref_title_notification_ringtone"));
    }

    @Test
    public void defaultSmsRowAsksToMakeThisAppTheDefault() {
        ReceiveSettingActivity screen = open(ReceiveSettingActivity.class);
        // The row asks the system, with ACTION_CHANGE_DEFAULT, to make this package the default
        // SMS app.
        clickRow(screen, "pref_title_default_sms_manage");
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.getAction());
        assertEquals("com.brimetia.mms", request.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void localNumberRowShowsTheNumberWithTheCountry() {
        // Country US and number 5551234 show as 555-1234 [us]: the number gets a dash and the
        // country follows in lower case in brackets.
        shadowOf(mPhone).setSimCountryIso("US");
        shadowOf(mPhone).setLine1Number("5551234");
        MmsTextSettingActivity screen = open(MmsTextSettingActivity.class);
        assertEquals("555-1234 [us]", rowValue(screen, "pref_title_local_number"));
    }

    @Test
    public void simNameRowSavesTheNameFromAScreenThatIsNotASettingsScreenToo() {
        int[] position = new int[1];
        // Uses findRow directly to take the row's CommonSettingInfo from the adapter instead of
        // clicking it.
        ListView list = (ListView) findRow(open(MessageSettingActivity.class).getWindow().getDecorView(),
                "pref_title_custom_simcard", position);
        CommonSettingInfo row = (CommonSettingInfo) list.getAdapter().getItem(position[0]);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The row's callback is run with a plain Activity rather than a settings screen; it opens
        // an AlertDialog whose view is an EditText.
        row.getCallback().onClick(other, row, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Home");
        // The positive button saves the typed text under pref_key_simcard_name; the looper is
        // idled before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", PreferenceManager.getDefaultSharedPreferences(mContext).getString("pref_key_simcard_name", null));
    }

    @Test
    public void ios7StatusBarRowOpensTheStorePageOfTheStatusBarApp() {
        MessageSettingActivity screen = open(MessageSettingActivity.class);
        // The row opens the store details page of com.brimetia.statusbar with ACTION_VIEW.
        clickRow(screen, "pref_title_ios7_style_statusbar");
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brimetia.statusbar", store.getDataString());
    }
}
