/*
 * Tests ManageWakeLock's static acquire and release calls through Robolectric's PowerManager and
 * KeyguardManager shadows. The first test leaves the auto-unlock preference unset and the second
 * sets it false; together they show how that preference changes the flags of the full lock and
 * whether the keyguard is disabled.
 */
package com.brimetia.mms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ManageWakeLockTest {
    /**
     * The application context, which owns the default SharedPreferences that the second test
     * writes.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * ManageWakeLock keeps its locks in static state, so releasing them after every test stops a
     * held lock from carrying into the next test.
     */
    @After
    public void tearDown() {
        ManageWakeLock.releaseAll();
    }

    @Test
    public void acquireFullWakesScreenAndDisablesKeyguardWhileAutoUnlockIsOn() {
        ManageWakeLock.acquireFull(mContext);
        // The shadow returns the most recently created lock, so this must be read right after the
        // acquire call.
        PowerManager.WakeLock full = ShadowPowerManager.getLatestWakeLock();
        assertTrue(full.isHeld());
        // With the preference unset, the full lock has SCREEN_DIM_WAKE_LOCK plus the 0x10000000
        // bit, and the second test shows that bit is absent when the preference is false.
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK | 0x10000000, flags(full));
        // The keyguard lock is read from ManageKeyguard's static field, and its shadow reports it
        // disabled after acquireFull.
        KeyguardManager.KeyguardLock lock =
                ReflectionHelpers.getStaticField(ManageKeyguard.class, "sKeyguardLock");
        assertFalse(shadowOf(lock).isEnabled());

        ManageWakeLock.acquirePartial(mContext);
        PowerManager.WakeLock partial = ShadowPowerManager.getLatestWakeLock();
        assertTrue(partial.isHeld());
        // A single releaseAll call frees both the full lock and the partial lock.
        ManageWakeLock.releaseAll();
        assertFalse(full.isHeld());
        assertFalse(partial.isHeld());
    }

    @Test
    public void acquireFullOnlyDimsWhileAutoUnlockIsOff() {
        // commit writes synchronously, so acquireFull reads false; without this write, the first
        // test shows the key counts as on.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("pref_auto_screen_unlock_key", false).commit();
        ManageWakeLock.acquireFull(mContext);
        PowerManager.WakeLock full = ShadowPowerManager.getLatestWakeLock();
        assertTrue(full.isHeld());
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, flags(full));
    }

    /**
     * WakeLock has no public getter for its flags, so the private mFlags field is read by
     * reflection.
     */
    private static int flags(PowerManager.WakeLock lock) {
        return ReflectionHelpers.getField(lock, "mFlags");
    }
}
