/*
 * Configures a StatusBar variant by filling the parent's drawable tables and fields with this
 * variant's own resources: charging icons, five signal levels, seven battery levels, four Wi-Fi
 * levels, five network-type icons, an airplane icon, a background and a text color. The signal
 * table's five slots match the 0..4 levels that StatusBarReceiver produces, and the Wi-Fi table's
 * four slots match its 0..3 levels.
 */
package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class StatusBarInApp extends StatusBar {

	public StatusBarInApp(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusBarInApp(Context context, AttributeSet attrs,
			int defStyle) {
		// Everything below runs after super returns, so these values replace whatever the parent
		// constructor stored in the same fields.
		super(context, attrs, defStyle);
		mCharging = My.R.drawable.battery_chargin;
		mChargeFinished = My.R.drawable.battery_charginfinished;
		SIGNAL_RESID[0] = My.R.drawable.stat_sys_signal_0;
		SIGNAL_RESID[1] = My.R.drawable.stat_sys_signal_1;
		SIGNAL_RESID[2] = My.R.drawable.stat_sys_signal_2;
		SIGNAL_RESID[3] = My.R.drawable.stat_sys_signal_3;
		SIGNAL_RESID[4] = My.R.drawable.stat_sys_signal_4;
		BATTERY_RESID[0] = My.R.drawable.battery_0;
		BATTERY_RESID[1] = My.R.drawable.battery_1;
		BATTERY_RESID[2] = My.R.drawable.battery_2;
		BATTERY_RESID[3] = My.R.drawable.battery_3;
		BATTERY_RESID[4] = My.R.drawable.battery_4;
		BATTERY_RESID[5] = My.R.drawable.battery_5;
		BATTERY_RESID[6] = My.R.drawable.battery_6;
		WIFIRSSI_RESID[0] = My.R.drawable.stat_sys_wifi_signal_0;
		WIFIRSSI_RESID[1] = My.R.drawable.stat_sys_wifi_signal_1;
		WIFIRSSI_RESID[2] = My.R.drawable.stat_sys_wifi_signal_2;
		WIFIRSSI_RESID[3] = My.R.drawable.stat_sys_wifi_signal_3;
		NETWORK_TYPE[0] = My.R.drawable.stat_sys_data_fully_connected_1x;
		NETWORK_TYPE[1] = My.R.drawable.stat_sys_data_fully_connected_e;
		NETWORK_TYPE[2] = My.R.drawable.stat_sys_data_fully_connected_g;
		NETWORK_TYPE[3] = My.R.drawable.stat_sys_data_fully_connected_3g;
		NETWORK_TYPE[4] = My.R.drawable.stat_sys_data_fully_connected_h;
		mAirplaneModeResID = My.R.drawable.flymode;
		setBackgroundResource(My.R.drawable.statusbar_background_apprun);
		// Opaque dark gray: alpha 255 with red, green and blue each 64.
		mColor = Color.argb(0xff, 64, 64, 64);
	}

}
