/*
 * Runs an in-app status bar overlay. It builds a StatusBar view inside a FrameLayout and keeps
 * window params for a full-width system overlay at the top of the screen. showStatusBar adds the
 * view to the WindowManager and registers it with the status bar receiver, the Wi-Fi receiver and
 * the Bluetooth utility; hiding removes it and stops those listeners. A Handler runnable checks
 * whether the messaging app is in front and the screen unlocked, and starts or stops the status
 * bar service to match. The static mBackspace flag, shared by all instances, halts this check
 * until the flag is cleared again.
 */
package com.brimetia.mms.ui.ios;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.brimetia.mms.transaction.SmsReceiverService;
import com.brimetia.mms.ui.cb.StatusbarCb;
import com.brimetia.mms.ui.ios.utils.BlueToothUtils;
import com.brimetia.mms.ui.ios.utils.WifiStatusReceiver;
import com.brimetia.mms.util.HelperPeople;

public class IosCommonUsed {
    
    private Context mContext;

    private StatusBar mStatusBar = null;
    private StatusBarReceiver mStatusBarReceiver;
    private FrameLayout mContainer = null;
    private LayoutParams mParams = null;
    private boolean mStatusbarLive = false;
    private Runnable mCheckStatusbarTimer = null;
    private Handler mHandler = null;
    /**
     * Static, so a single stopWhenBackspace call silences the check of every instance; each new
     * instance clears it.
     */
    private static boolean mBackspace = false;
    
    /**
     * initStatusBar has to run here because showStatusBar relies on the mContainer and mParams
     * that it creates.
     */
    public IosCommonUsed(Context context) {
        mBackspace = false;
        mContext = context;
        initStatusBar();
        setStatusBarReceiver(new StatusBarReceiver(context));
        
        // Periodically starts or stops the status bar service depending on app and lock state
        mCheckStatusbarTimer = new Runnable() {
            @Override
            public void run() {
                // Once mBackspace is true, a run neither changes the service nor posts itself
                // again, so the loop ends.
                if (!mBackspace) {
                    if (SmsReceiverService.inMessagingApp(mContext) && 
                            !SmsReceiverService.isScreenLocked(mContext)) {
                        StatusbarCb.startStatusbarService(mContext);
                    } else {
                        StatusbarCb.stopStatusbarService(mContext);
                    }
                    
                    // Reposts itself every 3 seconds only while the status bar preference stays
                    // on; turning it off ends the loop after the current run, and hiding the
                    // overlay when the service ends removes it.
                    if (getNeedStatusBar()) {
                        mHandler.postDelayed(mCheckStatusbarTimer, 3000);
                    }
                }
            }
        };
        
        // The Handler is made after the runnable and before the first post, and it is bound to the
        // Looper of the constructing thread, so that thread needs a Looper. The first check comes
        // one second after construction, and only if the preference is on at that moment.
        mHandler = new Handler();
        if (getNeedStatusBar()) {
            mHandler.postDelayed(mCheckStatusbarTimer, 1000);
        }
    }
    
    /**
     * This only stops the service, never starts it: it does so when the messaging app is not in
     * front or the screen is locked.
     */
    public static void checkStopService(Context context) {
        if (!SmsReceiverService.inMessagingApp(context) || 
                SmsReceiverService.isScreenLocked(context)) {
            StatusbarCb.stopStatusbarService(context);
        }
    }
    
    /**
     * Stops the service after 300 ms and then sets mBackspace, so the next queued check returns
     * without starting the service again or posting itself. The calling thread needs a Looper for
     * this Handler.
     */
    public static void stopWhenBackspace(final Context context) {
        Log.e("IosCommonUsed", "stopWhenBackspace");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                StatusbarCb.stopStatusbarService(context);
                mBackspace = true;
            }
        }, 300);
    }
    
    /**
     * Starts the check again one second later after a stop, but only while the preference is on.
     */
    private void checkPostTimer(Context context) {
        if (getNeedStatusBar()) {
            mBackspace = false;
            mHandler.postDelayed(mCheckStatusbarTimer, 1000);
        }
    }
    
    /**
     * Unlike the periodic check, this ignores whether the screen is locked; a missing preference
     * reads as false.
     */
    public static void checkStartService(Context context) {
        boolean isNeedStatusBar = PreferenceManager
            .getDefaultSharedPreferences(context).getBoolean("pref_key_show_statusbar", false);
        if (SmsReceiverService.inMessagingApp(context) && isNeedStatusBar) {
            StatusbarCb.startStatusbarService(context);
        }
    }
    
    /**
     * The preference is read fresh on every call, so a change in settings takes effect on the next
     * check or show.
     */
    public boolean getNeedStatusBar() {
        boolean isNeedStatusBar = 
                PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_key_show_statusbar", false);
        return isNeedStatusBar;
    }
    
    /**
     * This flag records whether mContainer is currently attached to the WindowManager;
     * showStatusBar relies on it so the view is never added twice and only an attached view is
     * removed.
     */
    public synchronized boolean getStatusbarLive() {
        return mStatusbarLive;
    }

    public synchronized void setStatusbarLive(boolean live) {
        mStatusbarLive= live;
    }
    
    public StatusBar getStatusBar() {
        return mStatusBar;
    }
    
    public StatusBarReceiver getStatusBarReceiver() {
        return mStatusBarReceiver;
    }
    
    public void setStatusBarReceiver(StatusBarReceiver receiver) {
        mStatusBarReceiver = receiver;
    }
    
    /**
     * With the preference on, an Activity window goes fullscreen and the system status bar is
     * hidden; with it off, fullscreen is cleared. Contexts that are not an Activity are left
     * unchanged.
     */
    public void setFullscreen() {
        boolean isNeedStatusBar = 
                PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_key_show_statusbar", false);
        if (mContext instanceof Activity) {
        	Window win = ((Activity) mContext).getWindow();
        	if(isNeedStatusBar) {
        		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        	} else {
        		win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        	}
        }
    }
    
    /**
     * This changes the stored params, which are the ones showStatusBar passes to addView.
     */
    public void setParams(int height) {
        mParams.height = height;
    }
    
    /**
     * Builds the view only once, because of the null check on mContainer. The height comes from
     * GetStatusBarHeight; the window takes no focus and is laid out from the top edge of the
     * screen.
     */
    private void initStatusBar() {
        if (mContainer == null) {
            int statusbarHeight = GetStatusBarHeight(mContext);
            mContainer = new FrameLayout(mContext);
            mStatusBar = (StatusBar) LayoutInflater.from(mContext).inflate(HelperPeople.getLocalResourceId(mContext, "layout", "status_bar_inapp"), null);
            mStatusBar.setVisibility(android.view.View.VISIBLE);
            mContainer.addView(mStatusBar);
            mParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, statusbarHeight,
                    LayoutParams.TYPE_SYSTEM_OVERLAY,
                    LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.OPAQUE);
            mParams.gravity = Gravity.TOP| Gravity.FILL_HORIZONTAL;
        }
    }
    
    /**
     * Showing does something only when the preference is on and the view is not live. If addView
     * throws, the rest is skipped and the view stays not live.
     */
    public synchronized void showStatusBar(boolean show) {
        if(show) {
            boolean isNeedStatusBar = getNeedStatusBar();
            boolean isStatusbarLive = getStatusbarLive();
            if (isNeedStatusBar && !isStatusbarLive) {
                try {
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.addView(mContainer, mParams);
                    setStatusbarLive(true);
                    mStatusBarReceiver.setStatusBarListener(mStatusBar);
                    WifiStatusReceiver.instance().addWifiStatusChangedListener(mStatusBar);
                    boolean hasBlueTooth = false;
                    // A Bluetooth failure is caught on its own, so the Wi-Fi and status bar
                    // listeners still start; the Bluetooth utility is started only if its listener
                    // was added.
                    try {
                        BlueToothUtils.getInstance(mContext).addBlueToothStateListener(mStatusBar);
                        hasBlueTooth = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mStatusBarReceiver.startListening();
                    WifiStatusReceiver.instance().startListening(mContext);
                    if (hasBlueTooth) {
                        BlueToothUtils.getInstance(mContext).start();
                    }
                    Log.e("STATUSBAR", "show");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Hiding always cancels the pending check, even when the view was never shown.
            mHandler.removeCallbacks(mCheckStatusbarTimer);
            if (getStatusbarLive() && mContainer != null) {
                try {
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(mContainer);
                    // The view is marked not live only after removeView succeeds; if removeView
                    // throws, the flag stays true.
                    setStatusbarLive(false);
                    Log.e("STATUSBAR", "hide");
                    WifiStatusReceiver.instance().stopListening();
                    try {
                        BlueToothUtils.getInstance(mContext).stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getStatusBarReceiver().stopListening();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns the cached height from preferences; when none is cached, it measures the top inset
     * of the visible frame of an Activity, else takes the status_bar_height dimension.
     */
    public static int GetStatusBarHeight(final Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        // A value of 0 means no height has been stored yet.
        int statusBarHeight = sp.getInt("pref_key_statusbar_height", 0);
        if (statusBarHeight == 0 && context != null
                && context instanceof Activity) {

            Rect rectgle = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

            // The top of the visible frame is the height of the system bar above the window. A
            // measured 0 is stored too, and since 0 reads as not yet stored, the next call
            // measures again.
            statusBarHeight = rectgle.top;

            Editor editor = sp.edit();
            editor.putInt("pref_key_statusbar_height", statusBarHeight);
            editor.commit();
        }

        // Falls back to the status_bar_height dimension when measuring gives 0, for example
        // before the window is laid out, or when there is nothing to measure (the service).
        if (statusBarHeight == 0) {
            statusBarHeight = (int) context.getResources().getDimension
                    (HelperPeople.getLocalResourceId(context, "dimen", "status_bar_height"));
        }

        return statusBarHeight;
    }
}
