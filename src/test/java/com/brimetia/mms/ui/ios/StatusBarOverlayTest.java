/*
 * Robolectric tests for the status-bar overlay: the settings switch, the service window holding a
 * StatusBar, the system events that update it, and the timer that keeps the service running.
 * Broadcasts go out through send(), telephony changes through the TelephonyManager shadow, and
 * each is delivered by advancing the paused main looper with idle(). Results are read off mBar
 * through text(), image() and visibility(). Service start and stop requests are never carried out
 * by Robolectric; they are read as intents from the activity or application shadow, and the test
 * builds the service itself. setUp resets the shared singletons and turns the preference on, so
 * every test starts from the same state.
 */
package com.brimetia.mms.ui.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.mms.ui.ios.utils.BlueToothUtils;
import com.brimetia.mms.ui.ios.utils.WifiStatusReceiver;
import com.brimetia.mms.ui.iosactivity.MessageSettingActivity;
import com.brimetia.mms.ui.iosactivity.SendingRingActivity;
import com.brimetia.mms.util.HelperPeople;

import org.junit.Before;
import com.brimetia.mms.ShadowSimCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The status-bar switch, the service's overlay and what keeps it running. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarOverlayTest {

    private Application mApp;
    /**
     * The StatusBar found by overlay(); text(), image() and visibility() all search inside it, so
     * a test must assign it before calling them.
     */
    private View mBar;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The process-wide receivers outlive each test's application: start them afresh.
        ReflectionHelpers.setField(WifiStatusReceiver.instance(), "mIsReceiverStandby", false);
        // Removes any listener an earlier test's overlay left on the shared instance, so a
        // destroyed bar receives no Wi-Fi updates.
        WifiStatusReceiver.instance().clearOnWifiStatusChangedListener();
        // Clears the static mInstance so that no Bluetooth helper from an earlier test's
        // application carries over.
        ReflectionHelpers.setStaticField(BlueToothUtils.class, "mInstance", null);
        // Most tests expect the switch on; the switch test stores false itself before opening the
        // settings screen.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean("pref_key_show_statusbar", true).commit();
    }

    /** The status bar of the overlay window, null without one. */
    static StatusBar overlay(Application app) {
        // Scans every root view the shadow window manager holds; the overlay root is a ViewGroup
        // whose first child is a StatusBar, and the first such root is returned.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof StatusBar) {
                return (StatusBar) ((ViewGroup) v).getChildAt(0);
            }
        }
        return null;
    }

    /** Starts the service as Android would and returns the status bar of its overlay. */
    static View startOverlay(Application app) {
        // create() runs onCreate only, with no onStartCommand; idle(0) then runs whatever creation
        // posted before the window is looked up.
        Robolectric.buildService(StatusbarService.class).create();
        idle(0);
        return overlay(app);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs each task due by then; idle(0) runs
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void send(Intent intent) {
        // Receivers are called on the main looper, so the idle(0) is what makes the views change
        // before the caller asserts.
        mApp.sendBroadcast(intent);
        idle(0);
    }

    /** The group whose first row has the title, null without one. */
    private ListView group(View view, String title) {
        // Depth-first search: a ListView matches when its adapter's first item, a
        // CommonSettingInfo, has the title's string resource id; any other ViewGroup is searched
        // child by child and the first match wins.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            Object row = list.getAdapter().getItem(0);
            if (((CommonSettingInfo) row).getTitleId() == HelperPeople.getLocalResourceId(mApp, "string", title)) {
                return list;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = group(((ViewGroup) view).getChildAt(i), title);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void switchStartsTheServiceWhoseOverlayShowsTimeBatteryAndOperator() {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean("pref_key_show_statusbar", false).commit();
        // Sticky, so the battery receiver gets this intent the moment it registers; 50 of 100 is
        // what the overlay shows as 50%.
        mApp.sendStickyBroadcast(battery(50, 100, BatteryManager.BATTERY_STATUS_UNKNOWN));
        Activity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        // The settings groups are searched only after 1300 ms of looper time have run past setup.
        idle(1300);
        ListView group = group(a.getWindow().getDecorView(), "pref_title_show_statusbar");

        // First click turns the switch on: the preference is stored and a start request for the
        // service is recorded.
        group.performItemClick(group.getChildAt(0), 0, 0);
        idle(300);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("pref_key_show_statusbar", false));
        // The start is only recorded, not carried out, so the service is built from that recorded
        // intent; startCommand(0, 1) passes flags 0 and start id 1.
        Intent start = shadowOf(a).getNextStartedService();
        assertEquals(StatusbarService.class.getName(), start.getComponent().getClassName());
        ServiceController<StatusbarService> service =
                Robolectric.buildService(StatusbarService.class, start).create().startCommand(0, 1);
        idle(0);
        mBar = overlay(mApp);
        // Robolectric measures no system bar: the overlay takes the status_bar_height dimension.
        assertEquals((int) mApp.getResources().getDimension(HelperPeople.getLocalResourceId(mApp, "dimen",
                "status_bar_height")), ((View) mBar.getParent()).getLayoutParams().height);
        // The clock text is in 12-hour form: one or two hour digits, two minute digits and AM or
        // PM.
        assertTrue(text(My.R.id.timer), text(My.R.id.timer).matches("\\d{1,2}:\\d\\d (AM|PM)"));
        assertEquals("50%", text(My.R.id.quantity));
        assertEquals("No SIM", text(My.R.id.operator_name));

        // Second click turns the switch off and records a stop request, which likewise does
        // nothing until the test destroys the service.
        group.performItemClick(group.getChildAt(0), 0, 0);
        idle(300);
        Intent stop = shadowOf(a).getNextStoppedService();
        assertEquals(StatusbarService.class.getName(), stop.getComponent().getClassName());
        // onDestroy must remove the overlay window, or overlay() would still find the bar.
        service.destroy();
        assertNull(overlay(mApp));
    }

    private String text(int id) {
        return ((TextView) mBar.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) mBar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return mBar.findViewById(id).getVisibility();
    }

    /**
     * The overlay derives the percentage from level over scale, so level 45 with scale 50 gives
     * 90%.
     */
    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void systemChangesReachTheOverlayViews() {
        mBar = startOverlay(mApp);

        // Battery: the percentage and the level image, then charging and charged.
        send(battery(45, 50, BatteryManager.BATTERY_STATUS_UNKNOWN));
        // 45/50 shows as 90% with battery_6, and 25/100 shows battery_2; a charging or full status
        // then replaces the level image, even at 25%.
        assertEquals("90%", text(My.R.id.quantity));
        assertEquals(My.R.drawable.battery_6, image(My.R.id.battery));
        send(battery(25, 100, BatteryManager.BATTERY_STATUS_UNKNOWN));
        assertEquals(My.R.drawable.battery_2, image(My.R.id.battery));
        send(battery(25, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(My.R.drawable.battery_chargin, image(My.R.id.battery));
        send(battery(100, 100, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(My.R.drawable.battery_charginfinished, image(My.R.id.battery));

        // Cellular signal strength.
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // A single GSM strength with RSSI -60 dBm is pushed through the telephony shadow, and the
        // overlay shows stat_sys_signal_4 for it.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
        idle(0);
        assertEquals(My.R.drawable.stat_sys_signal_4, image(My.R.id.signal_strength));

        // Wi-Fi connects, then its strength changes.
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        assertEquals(View.VISIBLE, visibility(My.R.id.wifi_stat));
        // A fresh Wi-Fi connection shows the icon at level 0 before any RSSI broadcast arrives.
        assertEquals(My.R.drawable.stat_sys_wifi_signal_0, image(My.R.id.wifi_stat));
        // Robolectric's calculateSignalLevel ignores the RSSI and takes its own level setting.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        // A level setting of 0.5 gives stat_sys_wifi_signal_1 and 1.0 gives
        // stat_sys_wifi_signal_3; the RSSI extras are sent as Android would, but the shadow does
        // not read them.
        send(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -75));
        assertEquals(My.R.drawable.stat_sys_wifi_signal_1, image(My.R.id.wifi_stat));
        ShadowWifiManager.setSignalLevelInPercent(1f);
        send(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        assertEquals(My.R.drawable.stat_sys_wifi_signal_3, image(My.R.id.wifi_stat));

        // Bluetooth turns on, then connects.
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // STATE_ON makes the Bluetooth icon visible; a later connected state switches it to the
        // connected drawable.
        assertEquals(View.VISIBLE, visibility(My.R.id.bluetooth_stat));
        send(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
        assertEquals(My.R.drawable.bluetooth_connected, image(My.R.id.bluetooth_stat));

        // Airplane mode takes the signal view and hides the operator. The code reads the key
        // through Settings.System, which Android forwards to Global and Robolectric keeps apart.
        Settings.System.putInt(mApp.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // With airplane mode on, the signal view shows the flymode image and the operator text is
        // hidden.
        assertEquals(My.R.drawable.flymode, image(My.R.id.signal_strength));
        assertEquals(View.GONE, visibility(My.R.id.operator_name));
    }

    @Test
    @Config(shadows = ShadowSimCard.class)
    public void operatorShowsTheSimOrItsCustomName() {
        // Set before the service starts, so the overlay's first SIM check sees no card: "No SIM"
        // is shown and the signal view is gone.
        ShadowSimCard.sHasCard = false;
        mBar = startOverlay(mApp);
        assertEquals("No SIM", text(My.R.id.operator_name));
        assertEquals(View.GONE, visibility(My.R.id.signal_strength));

        // Without a card the SIM is checked again every 6 s.
        ShadowSimCard.sHasCard = true;
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code set here is what the overlay turns into the name asserted after the
        // recheck.
        shadowOf(tm).setSimOperator("46001");
        // No broadcast is sent: only the pending 6 s recheck can pick up the new card.
        idle(6000);
        assertEquals("China Unicom", text(My.R.id.operator_name));
        assertEquals(View.VISIBLE, visibility(My.R.id.signal_strength));

        // A custom name wins, cut to 9 characters, with the card and without it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString("pref_key_simcard_name", "My Carrier Name").commit();
        // The airplane-mode broadcast is used here only to make the overlay refresh its operator
        // text.
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // "My Carrier Name" has 15 characters; its first 9 are "My Carrie".
        assertEquals("My Carrie", text(My.R.id.operator_name));
        ShadowSimCard.sHasCard = false;
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString("pref_key_simcard_name", "Home").commit();
        // "Home" is under 9 characters and is kept whole; the signal view stays visible even
        // though the card is reported missing.
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertEquals("Home", text(My.R.id.operator_name));
        assertEquals(View.VISIBLE, visibility(My.R.id.signal_strength));
    }

    private void setInFront(boolean inFront) {
        // Replaces the shadow's process list with one entry for this package, marked foreground or
        // cached, which is what the timer's check sees.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = mApp.getPackageName();
        info.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** The timer's next run, after ms, starts the service or else stops it. */
    private void assertTimer(long ms, boolean starts) {
        // Both queues are read and both are consumed, so the test fails if the timer asked for the
        // wrong thing or for both, and later calls see only new requests.
        idle(ms);
        Intent started = shadowOf(mApp).getNextStartedService();
        Intent stopped = shadowOf(mApp).getNextStoppedService();
        Intent intent = starts ? started : stopped;
        assertEquals(StatusbarService.class.getName(), intent.getComponent().getClassName());
        assertNull(starts ? stopped : started);
    }

    @Test
    public void timerStopsTheServiceOutsideTheAppOrWhenLocked() {
        setInFront(true);
        startOverlay(mApp);
        // First run after 1000 ms, then one every 3000 ms: a foreground app keeps the service, and
        // a cached one stops it.
        assertTimer(1000, true);
        setInFront(false);
        assertTimer(3000, false);
        setInFront(true);
        KeyguardManager km = (KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode reports a locked screen, which stops the service even while the
        // app is in front.
        shadowOf(km).setinRestrictedInputMode(true);
        assertTimer(3000, false);
        shadowOf(km).setinRestrictedInputMode(false);
        assertTimer(3000, true);
    }

    @Test
    public void backToTheTopScreenKeepsTheServiceAndBackFromItStopsIt() {
        setInFront(true);
        ActivityController<MessageSettingActivity> top = Robolectric.buildActivity(MessageSettingActivity.class).setup();
        // The top screen's setup recorded a start request; the service is built from that intent
        // so its overlay exists.
        Robolectric.buildService(StatusbarService.class, shadowOf(mApp).getNextStartedService()).create();
        idle(1300);
        ListView links = group(top.get().getWindow().getDecorView(), "pref_message_send_settings_title");
        // The first row of the send-settings group opens SendingRingActivity; its recorded intent
        // is used to build the second screen.
        links.performItemClick(links.getChildAt(0), 0, 0);
        top.pause();
        ActivityController<?> second = Robolectric.buildActivity(SendingRingActivity.class,
                shadowOf(top.get()).getNextStartedActivity()).setup();
        top.stop();
        // The second screen opened from the first is not its task's root.
        shadowOf(second.get()).setIsTaskRoot(false);

        // Back in Android's order: the second screen pauses, the top screen resumes, the second stops.
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        second.pause();
        top.restart().resume();
        second.stop().destroy();
        idle(300);
        // Coming back to the top screen must not record a stop request, and the overlay window
        // must still be there.
        assertNull(shadowOf(mApp).getNextStoppedService());
        assertNotNull(overlay(mApp));
        // The overlay's timer keeps asking for the service while the user stays on the top screen.
        shadowOf(mApp).clearStartedServices();
        assertTimer(3000, true);

        // Leaving the top screen with back must record a stop request for the service.
        top.get().onBackPressed();
        idle(300);
        assertEquals(StatusbarService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    /** The SIM slot of ShadowSimCard, counting its checks. */
    @Implements(TelephonyManager.class)
    public static class CountingSimCard extends ShadowSimCard {
        /**
         * Static, so it counts checks from every TelephonyManager shadow instance; each test using
         * it resets it to 0.
         */
        static int sChecks;

        @Implementation
        protected boolean hasIccCard() {
            sChecks++;
            return super.hasIccCard();
        }
    }

    @Test
    @Config(shadows = CountingSimCard.class)
    public void serviceEndEndsItsTimerAndItsOneSimRecheck() {
        ShadowSimCard.sHasCard = false;
        CountingSimCard.sChecks = 0;
        setInFront(true);
        ServiceController<StatusbarService> service = Robolectric.buildService(StatusbarService.class).create();
        // Start and two refreshes check the SIM; each replaces the pending recheck, so one runs at 6 s.
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle(6000);
        // 1 check at creation plus 2 from the broadcasts plus 1 recheck makes 4; if each refresh
        // had queued its own recheck, there would be 6.
        assertEquals(4, CountingSimCard.sChecks);
        // Within those 6 s the timer has also asked for the service at least once.
        assertNotNull(shadowOf(mApp).getNextStartedService());
        shadowOf(mApp).clearStartedServices();

        // Once the service ends, neither its timer nor a recheck runs.
        service.destroy();
        // 7000 ms passes both the recheck delay and a timer period, so any leftover callback would
        // have shown up as a start request or as an extra check.
        idle(7000);
        assertNull(shadowOf(mApp).getNextStartedService());
        assertEquals(4, CountingSimCard.sChecks);
    }

    @Test
    public void receiversUsedOutOfOrderDropUpdatesAndStopWhereTheyStarted() {
        // A signal update before any listener is set is dropped.
        new StatusBarReceiver(mApp).startListening();
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
        // The test passes as long as this update, arriving with no listener set, throws nothing.
        idle(0);

        // Wi-Fi started from a second context stops on the first, the one it registered on.
        // Robolectric's unregisterReceiver ignores the context, so the first keeps its own list.
        final List<BroadcastReceiver> held = new ArrayList<>();
        // Records what is registered on it and removes what is unregistered, so held shows whether
        // the receiver was taken off this context in particular.
        Context first = new ContextWrapper(mApp) {
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                held.add(receiver);
                return null;
            }

            @Override
            public void unregisterReceiver(BroadcastReceiver receiver) {
                held.remove(receiver);
            }
        };
        WifiStatusReceiver.instance().startListening(first);
        WifiStatusReceiver.instance().startListening(mApp);
        // Listening was started first on first and then again on mApp; stopping must unregister
        // from first, leaving held empty.
        WifiStatusReceiver.instance().stopListening();
        assertTrue(held.isEmpty());
    }
}
