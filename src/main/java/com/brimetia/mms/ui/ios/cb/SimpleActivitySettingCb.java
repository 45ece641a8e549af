/*
 * A setting callback whose tap starts the activity of the Intent it was given; SettingsController
 * passes that Intent, built from a row's arg.
 */
package com.brimetia.mms.ui.ios.cb;

import android.content.Context;
import android.content.Intent;

import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class SimpleActivitySettingCb extends SimpleSettingCb {
    protected Intent mIntent;

    public SimpleActivitySettingCb(Intent i) {
        mIntent = i;
    }

    @Override
    public void onClick(Context context, CommonSettingInfo info, Object value) {
        context.startActivity(mIntent);
    }
}
