package com.brimetia.mms.templates;

import android.app.Activity;

public class TemplatesListActivity extends Activity {
}
