package com.brimetia.mms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

/**
 * Process-wide holders for one full and one partial wake lock. All methods are synchronized on the
 * class so that acquire and release never interleave.
 */
public class ManageWakeLock {
    private static final boolean PREFS_SCREENON_DEFAULT = true;
    private static final int PREFS_TIMEOUT_DEFAULT = 30;
    private static final boolean PREFS_DIMSCREEN_DEFAULT = false;
	
	/**
	 * Non-null exactly while this class holds the full lock; acquireFull is a no-op while it is
	 * set.
	 */
	private static volatile PowerManager.WakeLock mWakeLock = null;
	private static volatile PowerManager.WakeLock mPartialWakeLock = null;
	
	/**
	 * Acquire full wake lock and disable keyguard if necessary
	 */
	public static synchronized void acquireFull(Context mContext) {
		if (mWakeLock == null) {
			PowerManager mPm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
	    	SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	    	
	    	// The dim flag alone keeps the screen on but dimmed, and is the default when
	    	// auto-unlock is off.
	    	int flags = PowerManager.SCREEN_DIM_WAKE_LOCK;
	    	
	    	if (mPrefs.getBoolean("pref_auto_screen_unlock_key", PREFS_SCREENON_DEFAULT)) {
	    		// wake the screen; the keyguard itself is disabled via ManageKeyguard
	    		flags = flags
				| PowerManager.ACQUIRE_CAUSES_WAKEUP;
				ManageKeyguard.disableKeyguard(mContext);
	    	}

			mWakeLock = mPm.newWakeLock(flags, "SMSPopup.full");
			// Not reference counted, so one release drops the lock however many acquires were
			// made.
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();
		}
	} // acquireFull

	/**
	 * Acquire partial wake lock to keep the cpu from sleeping
	 */
	public static synchronized void acquirePartial(Context mContext) {
		if (mPartialWakeLock == null) {
			PowerManager mPm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mPartialWakeLock = mPm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"SMSPopup.partial");
			mPartialWakeLock.setReferenceCounted(false);
			// The timeout lets the lock lapse by itself after 300000 ms (5 minutes) even if
			// releasePartial is never called.
			mPartialWakeLock.acquire(300000); // safeguard for 5 minutes
		}
	} // acquirePartial

	/**
	 * Release full wake lock if one was acquired
	 */
	public static synchronized void releaseFull() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	} // releaseFull

	/**
	 * Release partial wake lock if it is held
	 */
	public static synchronized void releasePartial() {
		// After the 5-minute timeout the lock is no longer held: nothing is released, but the
		// field is still cleared so that a later acquirePartial takes a new lock.
		if (mPartialWakeLock != null && mPartialWakeLock.isHeld()) {
			mPartialWakeLock.release();
		}
		mPartialWakeLock = null;
	} // releasePartial

	/**
	 * Release all wake locks
	 */
	public static synchronized void releaseAll() {
		releaseFull();
		releasePartial();
	} // releaseAll
}
