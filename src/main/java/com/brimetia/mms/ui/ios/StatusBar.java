/*
 * A RelativeLayout that draws a phone-style status bar and implements Bluetooth, status-bar and
 * Wi-Fi listener callbacks. Each callback posts a Runnable, so child views are found by id and
 * updated on the UI thread. Shared fields hold the last airplane mode, Wi-Fi connection, and
 * mobile data state and type, so one callback can read what another stored. For example, losing
 * Wi-Fi replays the stored data state through onNetworkTypeChanged. A downward vertical swipe
 * calls expand on the system status bar service through reflection. Several handlers use the
 * looked-up views without a null check, so the inflated layout must contain those ids.
 */
package com.brimetia.mms.ui.ios;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimetia.mms.ui.ios.utils.BlueToothUtils;
import com.brimetia.mms.ui.ios.utils.Common;
import com.brimetia.mms.ui.ios.utils.WifiStatusReceiver;

import java.lang.reflect.Method;

public class StatusBar extends RelativeLayout implements
		BlueToothUtils.IBlueToothStateListener,
		StatusBarReceiver.IStatusBarListener,
		WifiStatusReceiver.OnWifiStatusChangedListener {

    /**
     * Name passed to getSystemService in expandStatusBar.
     */
    public static final String STATUS_BAR_SERVICE = "statusbar";
	protected int mAirplaneModeResID = My.R.drawable.flymode_wt;
	/**
	 * The state fields below are written only inside posted runnables, so they are read and
	 * written on the UI thread.
	 */
	private boolean mIsAirPlaneMode = false;
	private boolean mIsWifiConnected = false;
	/**
	 * Replayed by onConnected(false) if Wi-Fi drops before any onNetworkTypeChanged call.
	 */
	private int mDataState = TelephonyManager.DATA_DISCONNECTED;
	private int mDataType = TelephonyManager.NETWORK_TYPE_GPRS;
	protected int mCharging = My.R.drawable.battery_wt_chargin;
	protected int mChargeFinished = My.R.drawable.battery_wt_charginfinished;
	/*
	 * signal strength resources
	 */
	protected final int[] SIGNAL_RESID = {
			My.R.drawable.stat_sys_signal_wt_0,
			My.R.drawable.stat_sys_signal_wt_1,
			My.R.drawable.stat_sys_signal_wt_2,
			My.R.drawable.stat_sys_signal_wt_3,
			My.R.drawable.stat_sys_signal_wt_4 };

	/*
	 * battery resources
	 */
	protected final int[] BATTERY_RESID = {
			My.R.drawable.battery_wt_0, My.R.drawable.battery_wt_1,
			My.R.drawable.battery_wt_2, My.R.drawable.battery_wt_3,
			My.R.drawable.battery_wt_4, My.R.drawable.battery_wt_5,
			My.R.drawable.battery_wt_6 };

	/*
	 * wifi rssi resources
	 */
	protected final int[] WIFIRSSI_RESID = {
			My.R.drawable.stat_sys_wifi_signal_wt_0,
			My.R.drawable.stat_sys_wifi_signal_wt_1,
			My.R.drawable.stat_sys_wifi_signal_wt_2,
			My.R.drawable.stat_sys_wifi_signal_wt_3 };

	  /*
	   * data type resources
	   */
	protected final int[] NETWORK_TYPE = {
			My.R.drawable.stat_sys_data_connected_1x,
			My.R.drawable.stat_sys_data_connected_e,
			My.R.drawable.stat_sys_data_connected_g,
			My.R.drawable.stat_sys_data_connected_3g,
			My.R.drawable.stat_sys_data_connected_h};
	/**
	 * Text color applied to the battery percentage, timer and operator labels.
	 */
	protected int mColor;
	public StatusBar(Context context, AttributeSet attrs,
                     int defStyle) {
		super(context, attrs, defStyle);
		// Black at alpha 128 of 255, about half transparent.
		setBackgroundColor(Color.argb(128, 0, 0, 0));
		mColor = Color.WHITE;
	}
	
	public StatusBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void onSwitched(final boolean isAirPlaneMode) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// The airplane icon reuses the signal strength view. Turning airplane mode off
				// does not restore the bars here; the next onSignalStrengthChanged does, once
				// mIsAirPlaneMode is false.
				ImageView airPlaneTag = (ImageView) findViewById(My.R.id.signal_strength);
				TextView operatorName = (TextView) findViewById(My.R.id.operator_name);
				mIsAirPlaneMode = isAirPlaneMode;
				if (isAirPlaneMode) {
					airPlaneTag.setImageResource(mAirplaneModeResID);
					airPlaneTag.setVisibility(View.VISIBLE);
					operatorName.setVisibility(View.GONE);
				} else {
					operatorName.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	public void onChanged(final int quantity) {
		post(new Runnable() {
			
			@Override
			public void run() {
				TextView mQuantity = (TextView) findViewById(My.R.id.quantity);
				mQuantity.setTextColor(mColor);
				mQuantity.setText(String.valueOf(quantity)+"%");
				// Maps a percentage to one of 7 icons, rounding to nearest: 50 gives 3.125 + 0.5,
				// truncated to 3, and 100 gives 6.75, so 6. Values of 104 or more give 7, so the
				// icon is left unchanged while the text still updates.
				int level = (int)(quantity/16f + 0.5f);
				if (level >= 0 && level < BATTERY_RESID.length) {
					ImageView batteryTag = (ImageView) findViewById(My.R.id.battery);
					batteryTag.setImageResource(BATTERY_RESID[level]);
				}
			}
		});
	
	}

	@Override
	public void onLow() {

	}

	@Override
	public void onOkey() {

	}
	@Override
	public void onChanged(final CharSequence timeStr) {
		post(new Runnable() {
			
			@Override
			public void run() {
				TextView mTimer = (TextView) findViewById(My.R.id.timer);
				if (mTimer != null) {
					mTimer.setTextColor(mColor);
					mTimer.setText(timeStr);
				}
				
			}
		});
	
	}
	@Override
	public void onStatusChanged(int status) {

	}

	@Override
	public void onConnected(final boolean isConnected) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// The wifi_stat view is shared by the Wi-Fi icon and the mobile data type icon.
				// Connecting shows the weakest Wi-Fi icon until onRSSIChanged arrives.
				// Disconnecting replays the stored data state so the data type icon can take the
				// view back.
				mIsWifiConnected = isConnected;
				ImageView wifiTag = (ImageView) findViewById(My.R.id.wifi_stat);
				if (isConnected) {
					wifiTag.setVisibility(View.VISIBLE);
					wifiTag.setImageResource(WIFIRSSI_RESID[0]);
				} else {
					wifiTag.setVisibility(View.GONE);
					onNetworkTypeChanged(mDataState, mDataType);
				}
			}
		});
	
	}

	@Override
	public void onRSSIChanged(final int rssi){
		post(new Runnable() {
			
			@Override
			public void run() {
				// rssi is used directly as an index from 0 to 3. It is ignored while Wi-Fi is
				// down, so it cannot overwrite a data type icon.
				if (mIsWifiConnected && rssi >= 0 && rssi < WIFIRSSI_RESID.length) {
					ImageView wifiTag = (ImageView) findViewById(My.R.id.wifi_stat);
					if (wifiTag != null) {
						wifiTag.setImageResource(WIFIRSSI_RESID[rssi]);
					}
				}
			}
		});
	
	}

	@Override
	public void onBlueToothStateChanged(final int state) {
		post(new Runnable() {
			
			@Override
			public void run() {
				ImageView bluetoothTag = (ImageView) findViewById(My.R.id.bluetooth_stat);
				if (bluetoothTag != null) {
					// CONNECTED and DISCONNECTED change only the image, ON and OFF change only
					// visibility, and any other state is ignored.
					switch (state) {
					case BluetoothAdapter.STATE_CONNECTED:
						bluetoothTag.setImageResource(My.R.drawable.bluetooth_connected);
						break;
					case BluetoothAdapter.STATE_DISCONNECTED:
						bluetoothTag.setImageResource(My.R.drawable.bluetooth_wt_deconnected);
						break;
					case BluetoothAdapter.STATE_ON:
						bluetoothTag.setVisibility(View.VISIBLE);
						break;
					case BluetoothAdapter.STATE_OFF:
						bluetoothTag.setVisibility(View.GONE);
						break;
					}
				}
			}
		});
	
	}

	@Override
	public void onSignalStrengthChanged(final int level) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// Skipped in airplane mode so the airplane icon in this view stays.
				if (!mIsAirPlaneMode && level >= 0 && level < SIGNAL_RESID.length) {
					ImageView signalTag = (ImageView) findViewById(My.R.id.signal_strength);
					if (signalTag != null) {
						signalTag.setImageResource(SIGNAL_RESID[level]);
					}
				}
			}
		});
	
	}

	@Override
	public void onCharging() {
		post(new Runnable() {
			
			@Override
			public void run() {
				ImageView batteryTag = (ImageView) findViewById(My.R.id.battery);
				// The charging image stays until onChanged, onNotCharging or onFull sets another.
				batteryTag.setImageResource(mCharging);
			}
		});
	}

	@Override
	public void onNotCharging(final int level) {
		post(new Runnable() {
			
			@Override
			public void run() {
				// Unlike onChanged, level is already an index from 0 to 6, not a percentage.
				if (level >= 0 && level < BATTERY_RESID.length) {
					ImageView batteryTag = (ImageView) findViewById(My.R.id.battery);
					batteryTag.setImageResource(BATTERY_RESID[level]);
				}
			}
		});
	}

	@Override
	public void onFull() {
		post(new Runnable() {
			
			@Override
			public void run() {
				ImageView batteryTag = (ImageView) findViewById(My.R.id.battery);
				batteryTag.setImageResource(mChargeFinished);
			}
		});
	}
	
	private String getSimcardName() {	
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// An empty default means no custom name is stored.
		String simcardName = sharedPreferences.getString("pref_key_simcard_name", "");	
		return simcardName;
}
	@Override
	public void onSimCardTest(final boolean hasSimCard, final int MCCMNC) {
		post(new Runnable() {

			@Override
			public void run() {
				TextView operatorName = (TextView) findViewById(My.R.id.operator_name);
				operatorName.setTextColor(mColor);
				ImageView signalTag = (ImageView) findViewById(My.R.id.signal_strength);
				// In airplane mode the operator label's visibility is not touched here; onSwitched
				// hides it.
				if (mIsAirPlaneMode) {
					signalTag.setImageResource(mAirplaneModeResID);
					signalTag.setVisibility(View.VISIBLE);
				} else {
					operatorName.setVisibility(View.VISIBLE);			
					if(hasSimCard){
						String name = getSimcardName();
						// A stored custom name wins over the name derived from MCCMNC. It is cut
						// to 9 characters, so a 12-character name shows only its first 9.
						if(name.length() > 0) {
							if(name.length() > 9)
								name = name.substring(0,9);
							operatorName.setText(name);
						} else
							operatorName.setText(Common.getOperatorName(MCCMNC));
						signalTag.setVisibility(View.VISIBLE);
					} else {
						// Without a SIM, a stored name still shows along with the signal view.
						// Only when no name is stored is "no SIM card" shown and the signal view
						// hidden.
						String name = getSimcardName();
						if(name.length() > 0) {
							if(name.length() > 9)
								name = name.substring(0,9);
							operatorName.setText(name);
							signalTag.setVisibility(View.VISIBLE);
						} else {
							operatorName.setText(My.R.string.no_sim_card);
							signalTag.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	/**
	 * Gesture state kept between touch events of one swipe.
	 */
	int mStartX = 0;
	int mStartY = 0;
	boolean mJustMoveInY = false;
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
        int y = (int) event.getY();
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	mStartX = x;
        	mStartY = y;
        	mJustMoveInY = true;
        	break;
        case MotionEvent.ACTION_MOVE:
        	// Drifting more than 80 px sideways, or being above the start point at any move,
        	// cancels the swipe for the rest of the gesture.
        	if (Math.abs(mStartX - x) > 80 || y - mStartY < 0) {
        		 mJustMoveInY = false;
        	}
        	break;
        case MotionEvent.ACTION_UP:
        	// a mostly vertical downward swipe opens the system status bar
        	if (mJustMoveInY && y - mStartY > 90) {
        		// Example: down at y=10 and up at y=120, with no cancelling move, gives 110 > 90
        		// and expands.
        		expandStatusBar();
        	}
        	break;
        }
		// Returning true on ACTION_DOWN is what lets this view receive the following MOVE and UP
		// events.
		return mJustMoveInY;
	}

    private void expandStatusBar() {
        try {
            // Looks up a public no-argument method named expand on the service object's class. Any
            // exception from the lookup or the call is caught and its stack trace printed, so the
            // swipe then does nothing.
            Object service = getContext().getSystemService(STATUS_BAR_SERVICE);
            if (service == null) return;
            Method expand = service.getClass().getMethod("expand");
            expand.invoke(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	@Override
	public void onNetworkTypeChanged(final int state, final int type) {
		post(new Runnable() {
			
			@Override
			public void run() {
				ImageView wifiTag = (ImageView) findViewById(My.R.id.wifi_stat);
				// Stored even when nothing is drawn, so onConnected(false) can replay it.
				mDataState = state;
				mDataType = type;
				// While Wi-Fi is connected and mobile data is not, nothing is changed, so the
				// Wi-Fi icon keeps the view.
				if (!mIsWifiConnected || TelephonyManager.DATA_CONNECTED == state) {
					if (type != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
						// Inside the outer branch, this test is true exactly when data is
						// connected, so the type icon is visible only with an active data
						// connection.
						if (mIsWifiConnected || TelephonyManager.DATA_CONNECTED == state) {
							wifiTag.setVisibility(View.VISIBLE);
						} else {
							wifiTag.setVisibility(View.GONE);
						}
						// Each listed type picks an icon from NETWORK_TYPE. Types not listed, such
						// as LTE, hide the view.
						switch(type){
						case TelephonyManager.NETWORK_TYPE_EDGE:
							wifiTag.setImageResource(NETWORK_TYPE[1]);
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
							wifiTag.setImageResource(NETWORK_TYPE[2]);
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							wifiTag.setImageResource(NETWORK_TYPE[3]);
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							wifiTag.setImageResource(NETWORK_TYPE[4]);
							break;
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							wifiTag.setImageResource(NETWORK_TYPE[0]);
							break;
						default:
							wifiTag.setVisibility(View.GONE);
							break;
						}
					} else {
						wifiTag.setVisibility(View.GONE);
					}
				}
			}
		});

	}
}
