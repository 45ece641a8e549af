package com.brimetia.mms.ui.cb;

import android.content.Context;

import com.brimetia.mms.ui.MessagingPreferenceActivity;
import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class IPhoneRingCb extends SendingRingCb {
	protected void toggle(Context context, CommonSettingInfo v, Boolean b)
	{
		super.toggle(context, v, b);
		// Runs after super.toggle so setBrimeTiaRing sees the stored switch value.
		MessagingPreferenceActivity.setBrimeTiaRing(context);
	}

}
