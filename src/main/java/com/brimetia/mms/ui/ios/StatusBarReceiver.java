/*
 * Gathers phone status (clock text, battery, airplane mode, Wi-Fi strength, cellular signal,
 * network type and SIM state) from system broadcasts, a telephony listener and settings, and
 * forwards each to an optional listener. Callers set listeners, or all of them through
 * setStatusBarListener, then call startListening to register for broadcasts and phone-state
 * updates. stopListening undoes both registrations and cancels any pending SIM recheck. Most
 * setters push the current value at once, so a display is filled before the first broadcast
 * arrives. Raw readings become small levels: cellular 0..4, Wi-Fi 0..3, battery as a percentage.
 */
package com.brimetia.mms.ui.ios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatusBarReceiver extends BroadcastReceiver {
	
	/**
	 * A null callback means that kind of event is dropped.
	 */
	private ITimeChangedListener mTimeChangedCallback;
	private IBatteryChangedListener mBatteryChangedCallback;
	private IAirPlaneSwitchedListener mAirPlaneSwitchedCallback;
	private IWifiRSSIChangedListener mWifiRSSIChangedCallback;
	private MyPhoneStateListener mPhoneStateCallback;
	private ISignalStrengthListener mSignalStrengthCallback;
	private Context mContext;
	private SimpleDateFormat mDateFormat;
	private Date mDate;
	/**
	 * Makes startListening and stopListening idempotent, so the receiver is never registered twice
	 * or unregistered when not registered.
	 */
	private boolean mIsStarted;
	private SharedPreferences mSharedPreferences;
	private Handler mHandler;
	
	/**
	 * Milliseconds, because it is passed to postDelayed, so a missing or unready SIM is polled
	 * every 6 seconds.
	 */
	static final int RECHECK_SIMCARD_INTERVAL = 6000;
	
	public StatusBarReceiver(Context context) {
		mContext = context;
		// Holds the 24-hour switch that refreshTime reads.
		mSharedPreferences = context.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
		mPhoneStateCallback = new MyPhoneStateListener();
		// refreshTime sets a new pattern before every format, so this initial pattern is never
		// used for output.
		mDateFormat = new SimpleDateFormat("hh:mm");
		mDate = new Date();
		// Bound to the looper of the constructing thread, so delayed SIM rechecks run on that
		// thread, and the constructor needs a thread that has a Looper.
		mHandler = new Handler();
	}
	
	/**
	 * An inner class, so it can read the enclosing receiver's current mSignalStrengthCallback.
	 */
	public class MyPhoneStateListener extends PhoneStateListener{
		
		public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
		public static final int SIGNAL_STRENGTH_POOR = 1;
		public static final int SIGNAL_STRENGTH_MODERATE = 2;
		public static final int SIGNAL_STRENGTH_GOOD = 3;
		public static final int SIGNAL_STRENGTH_GREAT = 4;
		
		@Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			// Like onDataConnectionStateChanged, an update without a listener set is dropped.
			super.onSignalStrengthsChanged(signalStrength);
			int signal_level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
			// GSM readings are in ASU; otherwise the CDMA dBm and Ec/Io values are combined.
			if(signalStrength.isGsm()){
				signal_level = getGsmLevel(signalStrength.getGsmSignalStrength());
			} else {
				signal_level = getCdmaLevel(signalStrength.getCdmaDbm(), signalStrength.getCdmaEcio());
			}
			if(mSignalStrengthCallback != null)
				mSignalStrengthCallback.onSignalStrengthChanged(signal_level);
		}
		
		@Override
        public void onDataConnectionStateChanged(int state, int networkType) {
			if(mSignalStrengthCallback != null)
				mSignalStrengthCallback.onNetworkTypeChanged(state, networkType);
		}
		
		/**
		 * Get signal level as an int from 0..4.
		 */
		public int getGsmLevel(int asu) {
			// An ASU of 99 means unknown. Example: asu 10 is not 12 or more but is 8 or more,
			// giving GOOD; asu 3 or 4 gives POOR.
			if(asu <= 2 || asu == 99) {
				return SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
			} else if(asu >= 12) {
				return SIGNAL_STRENGTH_GREAT;
			} else if(asu >=8) {
				return SIGNAL_STRENGTH_GOOD;
			} else if(asu >= 5) {
				return SIGNAL_STRENGTH_MODERATE;
			} else {
				return SIGNAL_STRENGTH_POOR;
			}
		}
		
		/**
		 * Get signal level as an int from 0..4.
		 */
		public int getCdmaLevel(int cdmaDbm, int cdmaEcio) {
		    int levelDbm;
		    int levelEcio;

		    // Example: cdmaDbm -90 gives MODERATE and cdmaEcio -100 gives GOOD, so the method
		    // returns MODERATE.
		    if (cdmaDbm >= -75) {
		        levelDbm = SIGNAL_STRENGTH_GREAT;
		    } else if (cdmaDbm >= -85) {
		        levelDbm = SIGNAL_STRENGTH_GOOD;
		    } else if (cdmaDbm >= -95) {
		        levelDbm = SIGNAL_STRENGTH_MODERATE;
		    } else if (cdmaDbm >= -100) {
		        levelDbm = SIGNAL_STRENGTH_POOR;
		    } else {
		        levelDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		    }

		    if (cdmaEcio >= -90) {
		        levelEcio = SIGNAL_STRENGTH_GREAT;
		    } else if (cdmaEcio >= -110) {
		        levelEcio = SIGNAL_STRENGTH_GOOD;
		    } else if (cdmaEcio >= -130) {
		        levelEcio = SIGNAL_STRENGTH_MODERATE;
		    } else if (cdmaEcio >= -150) {
		        levelEcio = SIGNAL_STRENGTH_POOR;
		    } else {
		        levelEcio = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		    }

		    // the weaker of the two readings wins
		    return (levelDbm < levelEcio) ? levelDbm : levelEcio;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// TIME_TICK arrives once a minute, so the clock text is refreshed every minute.
		if(action.equals(Intent.ACTION_TIME_TICK)){
			if(mTimeChangedCallback != null)
				refreshTime();
			
		} else if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
			if(mBatteryChangedCallback != null)
				refreshBatteryQuantity(intent);
		} else if(action.equals(Intent.ACTION_BATTERY_LOW)){
			if(mBatteryChangedCallback != null)
				mBatteryChangedCallback.onLow();
		} else if(action.equals(Intent.ACTION_BATTERY_OKAY)){
			if(mBatteryChangedCallback != null)
				mBatteryChangedCallback.onOkey();
		} else if(action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)){
			// No null check here because refreshAirPlaneMode checks its own callback.
			refreshAirPlaneMode();
		} else if(action.equals(WifiManager.RSSI_CHANGED_ACTION)){
			// Defaults to 0 if the extra is missing; a non-null value means refreshWifiRSSI uses
			// it instead of querying the current connection.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
			refreshWifiRSSI(rssi);
		}
	}
	
	public void setTimeChangedListener(ITimeChangedListener callback) {
		mTimeChangedCallback = callback;
		refreshTime();
	}
	
	public void setBatteryChangedListener(IBatteryChangedListener callback) {
		mBatteryChangedCallback = callback;
		// A null intent makes refreshBatteryQuantity fetch the last sticky battery broadcast.
		refreshBatteryQuantity(null);
	}
	
	public void setAirPlaneSwitchedListener(IAirPlaneSwitchedListener callback) {
		mAirPlaneSwitchedCallback = callback;
		refreshAirPlaneMode();
	}
	
	public void setWifiRSSIChangedListener(IWifiRSSIChangedListener callback) {
		// Unlike the other setters, this pushes no current value, so the first Wi-Fi level arrives
		// with the next RSSI broadcast.
		mWifiRSSIChangedCallback = callback;
	}
	
	public void setSignalStrengthListener(ISignalStrengthListener callback) {
		mSignalStrengthCallback = callback;
		// Only the SIM state is pushed here; signal levels and network type come from the
		// telephony listener after startListening.
		if (mSignalStrengthCallback != null)
			refreshSimCardState();
	}
	
	public void startListening() {
		if (!mIsStarted) {
			mIsStarted = true;
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        tm.listen(mPhoneStateCallback,
	        		PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
			IntentFilter filters = new IntentFilter(Intent.ACTION_TIME_TICK);
			filters.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// BATTERY_CHANGED is sticky, so registering for it delivers the latest battery state
			// to onReceive right away.
			filters.addAction(Intent.ACTION_BATTERY_CHANGED);
			filters.addAction(Intent.ACTION_BATTERY_LOW);
			filters.addAction(Intent.ACTION_BATTERY_OKAY);
			filters.addAction(WifiManager.RSSI_CHANGED_ACTION);
			mContext.registerReceiver(this, filters);
		}
	}
	
	public void setStatusBarListener(IStatusBarListener listener) {
		// IStatusBarListener extends every one of these listeners; the setters also push current
		// time, battery, airplane and SIM state right away.
		setTimeChangedListener(listener);
		setBatteryChangedListener(listener);
		setAirPlaneSwitchedListener(listener);
		setWifiRSSIChangedListener(listener);
		setSignalStrengthListener(listener);
	}
	
	public void stopListening() {
		if (mIsStarted) {
			mIsStarted = false;
			// Ends the SIM recheck chain first; otherwise it would keep polling after listening
			// stops.
			mHandler.removeCallbacksAndMessages(null);
			mContext.unregisterReceiver(this);
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        tm.listen(mPhoneStateCallback, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	private void refreshWifiRSSI(Integer RSSI) {
		if (mWifiRSSIChangedCallback != null) {
			WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			// Maps RSSI to 4 levels (0..3). For example, -55 dBm or stronger gives 3, and -100 dBm
			// or weaker gives 0.
			int level = WifiManager.calculateSignalLevel(	RSSI != null ? RSSI : wifiManager.getConnectionInfo()
																												.getRssi(), 4);
			mWifiRSSIChangedCallback.onRSSIChanged(level);
		}
	}
	
	private void refreshTime() {
		if (mTimeChangedCallback != null) {
			// The default is false, so the clock shows 12-hour time unless the switch is set.
			boolean is24HourFormat = mSharedPreferences.getBoolean("statusbar_24h_switch", false);
			if (is24HourFormat)
				mDateFormat.applyPattern("HH:mm");
			else
				mDateFormat.applyPattern("h:mm a");
			mDate.setTime(System.currentTimeMillis());
			String timeStr = mDateFormat.format(mDate);
			// Swaps the AM and PM markers for localized strings; if the locale's formatter yields
			// other markers, nothing matches and the text is unchanged.
			mTimeChangedCallback.onChanged(timeStr.replaceFirst("AM",
					mContext.getString(My.R.string.am))
					.replaceFirst("PM",
							mContext.getString(My.R.string.pm)));
		}
	}
	
	private void refreshBatteryQuantity(Intent intent) {
		if (mBatteryChangedCallback != null) {
			// Registering a null receiver only returns the current sticky battery intent, which
			// may be null.
			if (intent == null)
				intent = mContext.registerReceiver(null, new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
			if (intent != null) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				// Example: level 45 with scale 50 gives 45*100/50 = 90 percent. Missing extras
				// leave -1 and skip onChanged.
				if (level >= 0 && scale > 0) {
					level = (level * 100) / scale;
					mBatteryChangedCallback.onChanged(level);
				}
				int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				switch (batteryStatus) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					mBatteryChangedCallback.onCharging();
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					mBatteryChangedCallback.onFull();
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					// Receives the converted percentage, or -1 when the extras were missing.
					// Unknown or other statuses trigger no status callback.
					mBatteryChangedCallback.onNotCharging(level);
					break;
				}
			}
		}
	}
	
	private void refreshAirPlaneMode() {
		if (mAirPlaneSwitchedCallback != null) {
			// Airplane mode is on only when the setting reads 1; a missing setting counts as off.
			final boolean isOn = Settings.System.getInt(mContext.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			mAirPlaneSwitchedCallback.onSwitched(isOn);
			// The SIM is checked only with airplane mode off, since radios are down when it is on.
			if (!isOn)
				refreshSimCardState();
		}
	}
	
	private void recheckSimCardAfterAWhile() {
		// A pending recheck gives way to the new one, so one chain runs until stopListening.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshSimCardState();
			}
		}, RECHECK_SIMCARD_INTERVAL);
	}
	
	private void refreshSimCardState() {
		if (mSignalStrengthCallback != null) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			tm.getSimState();
			// With no card, absence is reported and a recheck follows in 6 seconds, repeating
			// until a card appears or stopListening runs.
			if (!tm.hasIccCard()) {
				mSignalStrengthCallback.onSimCardTest(false, 0);
				recheckSimCardAfterAWhile();
			} else {
				int MCCMNC = 0;
				try {
					// The operator string holds the MCC and MNC digits, parsed as one number. A
					// non-numeric value throws, leaving MCCMNC at 0 and scheduling a retry.
					MCCMNC = Integer.parseInt(tm.getSimOperator());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					//in case of simcard which is getting ready
					//postdelayed to reload simcard info after a while
					recheckSimCardAfterAWhile();
				}
				// Runs even after a parse failure, so the listener sees a present SIM with
				// operator 0 until a later recheck succeeds.
				mSignalStrengthCallback.onSimCardTest(true, MCCMNC);
			}
		}
	}
	
	public interface ITimeChangedListener {
		public abstract void onChanged(CharSequence timeStr);
	}
	
	public interface IBatteryChangedListener {
		public abstract void onChanged(int level);
		public abstract void onLow();
		public abstract void onOkey();
		public abstract void onCharging();
		public abstract void onFull();
		public abstract void onNotCharging(int level);
	}
	
	public interface IAirPlaneSwitchedListener {
		public abstract void onSwitched(boolean isOn);
	}
	
	public interface IWifiRSSIChangedListener {
		public abstract void onRSSIChanged(int level);
	}
	
	public interface ISignalStrengthListener {
		public abstract void onSignalStrengthChanged(int level);
		public abstract void onSimCardTest(boolean isSimExist, int MCCMNC);
		public abstract void onNetworkTypeChanged(int state, int networkType);
	}
	
	/**
	 * A single object implementing this can be passed to setStatusBarListener to receive every
	 * kind of update.
	 */
	public interface IStatusBarListener extends ITimeChangedListener,
			IBatteryChangedListener, IAirPlaneSwitchedListener,
			IWifiRSSIChangedListener, ISignalStrengthListener {
	}
	
}
