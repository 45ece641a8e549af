/*
 * A callback for Bluetooth connection changes. Its state constants equal BluetoothProfile's
 * values, so a listener can compare the int it is given against them directly.
 */
package com.brimetia.mms.ui.ios;

import android.bluetooth.BluetoothProfile;

public interface IBlueToothStateListener {
    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    public static final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
    public static final int STATE_DISCONNECTING = BluetoothProfile.STATE_DISCONNECTING;
    
    public void onBlueToothStateChanged(int state);
}
