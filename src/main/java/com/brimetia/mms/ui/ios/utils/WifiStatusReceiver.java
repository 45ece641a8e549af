/*
 * A single broadcast receiver that reports Wi-Fi changes to registered listeners. startListening
 * registers it on a context for both Wi-Fi state and connectivity broadcasts, and stopListening
 * unregisters it from that same context. Wi-Fi state broadcasts are turned into onStatusChanged
 * calls, and connectivity broadcasts for Wi-Fi networks into onConnected calls.
 */
package com.brimetia.mms.ui.ios.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiStatusReceiver extends BroadcastReceiver {
    private IntentFilter mIntentFilter;
    private List<OnWifiStatusChangedListener> mListener; 
    private boolean mIsReceiverStandby = false;
    private Context mContext;
    
    /**
     * Holder idiom: the instance is built on the first instance() call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    static class WifiStatusReceiverHolder {
        static WifiStatusReceiver sInstance = new WifiStatusReceiver();
    }
    
    public interface OnWifiStatusChangedListener {
        public void onStatusChanged(int status);
        public void onConnected(boolean bConnected);
    }
    
    /**
     * One filter covers both actions that onReceive handles; any other action reaching onReceive
     * is ignored.
     */
    protected WifiStatusReceiver() {
        mListener = new ArrayList<OnWifiStatusChangedListener>();
        mIntentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    
    public static WifiStatusReceiver instance() {
        return WifiStatusReceiverHolder.sInstance;
    }
    
    /**
     * A null context is ignored. A later call keeps the context registered on and does not
     * register again until stopListening has run.
     */
    public void startListening(Context context) {
        if(context != null) {
            if(!mIsReceiverStandby) {
                mContext = context;
                mContext.registerReceiver(this, mIntentFilter);
                mIsReceiverStandby = true;
            }
        }
    }
    
    /**
     * Unregisters from the context stored by startListening, and does nothing if not currently
     * registered.
     */
    public void stopListening() {
        if(mIsReceiverStandby) {
            mContext.unregisterReceiver(this);
            mIsReceiverStandby = false;
        }
    }
    
    /**
     * Null and already-present listeners are skipped, so each listener is notified once per
     * broadcast.
     */
    public void addWifiStatusChangedListener(OnWifiStatusChangedListener listener) {
        if(listener != null ) {
            if(!mListener.contains(listener)) {
                mListener.add(listener);
            }
        }
    }
    
    public void clearOnWifiStatusChangedListener() {
        mListener.clear();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(!mListener.isEmpty()) {
                for(OnWifiStatusChangedListener l: mListener) {
                    // The state is read from WifiManager when the broadcast is delivered, not from
                    // the intent's extras.
                    l.onStatusChanged(wifiMan.getWifiState());
                }
            }
        } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Connectivity changes for networks other than Wi-Fi are dropped before any listener
            // is called.
            if(info.getType() != ConnectivityManager.TYPE_WIFI) {
                return;
            }
            if(!mListener.isEmpty()) {
                if(info.isConnected()) {
                    for(OnWifiStatusChangedListener l : mListener) {
                        l.onConnected(true);
                    }
                } else {
                    for(OnWifiStatusChangedListener l : mListener) {
                        l.onConnected(false);
                    }
                }
            }
        }
    }
    
}
