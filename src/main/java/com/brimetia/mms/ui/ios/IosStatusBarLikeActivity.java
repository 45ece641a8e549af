package com.brimetia.mms.ui.ios;

import android.app.Activity;

public class IosStatusBarLikeActivity extends Activity {
}
