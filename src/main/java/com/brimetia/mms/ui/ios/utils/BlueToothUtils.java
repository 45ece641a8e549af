/*
 * Tracks Bluetooth state through one shared instance. start registers a broadcast receiver for
 * adapter state changes and, on Honeycomb and later, connection state changes. Each broadcast, and
 * each newly added listener, is forwarded to every registered listener through refreshState. The
 * enable and disable helpers drive the adapter toward a state and check the adapter's reported
 * enabled flag along the way. start and stop must be paired, because the receiver is registered on
 * the stored context.
 */
package com.brimetia.mms.ui.ios.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

/**
 * Extending Assert lets the assert and fail calls below be used unqualified. A failed check throws
 * AssertionFailedError out of the calling method.
 */
public class BlueToothUtils extends Assert {
    private static final String TAG = "BlueToothUtils";

    private Context mContext;
    /**
     * Lazily created singleton with no synchronization, so creation is expected on a single
     * thread.
     */
    private static BlueToothUtils mInstance;
    
    /**
     * True while the receiver is registered; it stops start and stop from registering or
     * unregistering twice.
     */
    private boolean mState = false;
    private BluetoothReceiver mReceiver = new BluetoothReceiver();
    
    /**
     * Spelled out as a string rather than taken from a library constant; it is only added to the
     * filter on Honeycomb and later.
     */
    private static final String ACTION_CONNECTION_STATE_CHANGED =
            "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
    private static final String EXTRA_CONNECTION_STATE =
            "android.bluetooth.adapter.extra.CONNECTION_STATE";
    
    public static final int STATE_DISCONNECTED  = 0;
    public static final int STATE_CONNECTING    = 1;
    public static final int STATE_CONNECTED     = 2;
    public static final int STATE_DISCONNECTING = 3;
    
    private Set<IBlueToothStateListener> mBlueToothCallbacks;
    
    private BlueToothUtils(Context context) {
        mContext = context;
        mBlueToothCallbacks = new HashSet<IBlueToothStateListener>();
    }
    
    /**
     * The first caller's context is kept for the singleton's lifetime, and contexts passed on
     * later calls are ignored until unInstance clears it.
     */
    public static BlueToothUtils getInstance(Context context){
        if(mInstance == null){
            mInstance = new BlueToothUtils(context);
        }
        return mInstance;
    }
    
    /**
     * Clears the singleton only when given the same context it was created with, so a different
     * component cannot drop an instance it does not own.
     */
    public static void unInstance(Context context){
        if(mInstance != null &&
                mInstance.mContext.equals(context)){
            mInstance = null;
        }
    }
    
    /**
     * A listener that is newly added triggers refreshState(null), which pushes the current on/off
     * state to every listener, including ones already registered. Adding a duplicate or null does
     * nothing.
     */
    public void addBlueToothStateListener(IBlueToothStateListener listener){
        if(listener != null){
            if(!mBlueToothCallbacks.contains(listener)){
                mBlueToothCallbacks.add(listener);
                this.refreshState(null);
            }
        }
    }
    
    public void clearBlueToothStateListener(){
        mBlueToothCallbacks.clear();
    }
    
    /**
     * The flag is set even if registerReceiver throws, so a failed registration still counts as
     * started.
     */
    public void start(){
        if(false == mState){
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            if(Common.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB){
                filter.addAction(ACTION_CONNECTION_STATE_CHANGED);
            }
            try{
                mContext.registerReceiver(mReceiver, filter);
            } catch (Exception e){
                e.printStackTrace();
            }
            
            mState = true;
        } else {
            Log.w(TAG, "BlueToothUtils have been started.");
        }
    }
    
    public void stop(){
        if(true == mState){
            try{
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e){
                e.printStackTrace();
            }
            mState = false;
        } else {
            Log.w(TAG, "BlueToothUtils have been stoped.");
        }
    }
    
    public boolean isEnabled(BluetoothAdapter adapter){
        return adapter != null && adapter.isEnabled();
    }
    
    /**
     * The adapter must be non-null, because getState is called directly. An already on or
     * turning-on adapter is left alone. A state outside the four known ones throws through fail.
     */
    public void enable(BluetoothAdapter adapter) {
        mReceiver.resetFiredFlags();

        int state = adapter.getState();
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
            // Turning-off falls through with off, so enable is requested while the adapter is
            // still shutting down.
            case BluetoothAdapter.STATE_TURNING_OFF:
                assertFalse(adapter.isEnabled());
                adapter.enable();
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                assertFalse(adapter.isEnabled());
                break;

            case BluetoothAdapter.STATE_ON:
                assertTrue(adapter.isEnabled());
                break;

            default:
                fail("enable() invalid state: state=" + state);
                break;
        }
    }

    /**
     * Mirrors enable. A turning-on adapter is told to disable, while off and turning-off adapters
     * are left as they are.
     */
    public void disable(BluetoothAdapter adapter) {
        mReceiver.resetFiredFlags();

        int state = adapter.getState();
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                assertFalse(adapter.isEnabled());
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                assertFalse(adapter.isEnabled());
                adapter.disable();
                break;

            case BluetoothAdapter.STATE_ON:
                assertTrue(adapter.isEnabled());
                adapter.disable();
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                assertFalse(adapter.isEnabled());
                break;

            default:
                fail("disable() invalid state: state=" + state);
                break;
        }
    }

    public void writeOutput(String s) {
        Log.i(TAG, s);
    }
    
    /**
     * A null state is derived from the default adapter and is only ever STATE_ON or STATE_OFF. For
     * example, a device with no adapter gives STATE_OFF. Listeners get adapter states and
     * connection states through the same callback, so they must tell the two apart themselves.
     */
    public void refreshState(Integer state){
        if(state == null){
            BluetoothAdapter adapt = BluetoothAdapter.getDefaultAdapter();
            if(isEnabled(adapt)){
                state = BluetoothAdapter.STATE_ON;
            } else {
                state = BluetoothAdapter.STATE_OFF;
            }
        }
        
        if(!mBlueToothCallbacks.isEmpty()){
            for(IBlueToothStateListener l : mBlueToothCallbacks){
                l.onBlueToothStateChanged(state);
            }
        }
    }
    
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Locks on the receiver instance, the same lock resetFiredFlags takes.
            synchronized (this) {
                String action = intent.getAction();
                if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                    // Integer.MIN_VALUE serves as the sentinel for a broadcast that lacks the
                    // state extra.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            Integer.MIN_VALUE);
                    assertNotSame(state, Integer.MIN_VALUE);
                    refreshState(state);
                } else if(ACTION_CONNECTION_STATE_CHANGED.equals(action)){
                    // A missing connection-state extra defaults to 0, which equals
                    // STATE_DISCONNECTED.
                    int state = intent.getIntExtra(EXTRA_CONNECTION_STATE, 0);
                    refreshState(state);
                }
            }
        }

        public void resetFiredFlags() {
            synchronized (this) {
                
            }
        }
    }

    public interface IBlueToothStateListener {
        public void onBlueToothStateChanged(int state);
    }

}
