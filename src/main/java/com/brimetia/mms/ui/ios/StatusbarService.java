/*
 * A background service that calls showStatusBar(true) on a lazily created IosCommonUsed when it is
 * created and on each start, and calls showStatusBar(false) when destroyed; it refuses binding.
 */
package com.brimetia.mms.ui.ios;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class StatusbarService extends Service {
	
	private static final String TAG = "StatusbarService";
	
	private IosCommonUsed mIos = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void init(){
		// Created once, so repeated onStart calls reuse the same instance.
		if(mIos == null)
			mIos = new IosCommonUsed(getApplicationContext());
		mIos.showStatusBar(true);
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "Service onCreate--->...");
		super.onCreate();
		init();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "Service onStart--->...");
		super.onStart(intent, startId);
		init();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "Service onDestroy--->...");
		super.onDestroy();
		if(mIos != null)
			mIos.showStatusBar(false);
	}

}
