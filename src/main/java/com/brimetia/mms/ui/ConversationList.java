package com.brimetia.mms.ui;

import android.os.Bundle;
import android.os.Handler;

import com.brimetia.mms.license.License;
import com.brimetia.mms.ui.cb.StatusbarCb;
import com.brimetia.mms.ui.iosactivity.MessageSettingActivity;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The launcher. With no conversation store in this project, home is the settings top screen; on
 * top of it runs the start-up work of a screen: the licence check and the status bar service.
 */
public class ConversationList extends MessageSettingActivity {
    private License mLicense;
    /**
     * Created on the UI thread, so anything posted through it runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLicense = License.getInstance(this);
        mLicense.setHandler(mHandler);
        mLicense.setCheckerCallback(new MyLicenseCheckerCallback());
        // Runs after the handler and callback are set, which the check reports through.
        mLicense.doCheck();
        StatusbarCb.checkStartStatusbarService(this);
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {
            mLicense.setCheckState(true);
        }

        public void dontAllow(int reason) {
            mLicense.setCheckState(false);
            mLicense.showBuyDialog(ConversationList.this);
        }

        public void applicationError(int errorCode) {
            // An error is handled as a refusal: the check is marked failed and the buy dialog is
            // shown.
            dontAllow(errorCode);
        }
    }
}
