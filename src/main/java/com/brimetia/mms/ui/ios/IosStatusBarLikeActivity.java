package com.brimetia.mms.ui.ios;

import android.app.Activity;
import android.os.Bundle;

import com.brimetia.mms.ui.ios.utils.UserStatistics;

/**
 * Base of the screens: runs the statistics hooks through the lifecycle and starts or stops the
 * status bar service as the app comes to the front or leaves it.
 */
public class IosStatusBarLikeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserStatistics.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserStatistics.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserStatistics.onResume(this);
        // Runs on every resume, so coming back from another app checks again.
        IosCommonUsed.checkStartService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserStatistics.onPause(this);
        // The stop check runs on both pause and stop.
        IosCommonUsed.checkStopService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserStatistics.onStop(this);
        IosCommonUsed.checkStopService(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other hooks, this one runs before the super call.
        UserStatistics.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only the back press that leaves the app stops the service; another screen's returns to the app.
        if (isTaskRoot()) {
            IosCommonUsed.stopWhenBackspace(this);
        }
        super.onBackPressed();
    }
}
