/*
 * After the parent stores the auto-retrieve switch, it always shows the related alert dialog.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;

import com.brimetia.mms.ui.MessagingPreferenceActivity;
import com.brimetia.mms.ui.ios.CommonSettingInfo;

public class MmsAutoRetrieveCb extends SendingRingCb {
	protected void toggle(final Context context, CommonSettingInfo v, Boolean b)
	{
		super.toggle(context, v, b);
		MessagingPreferenceActivity.showAutoRetriveAlertDialog(context);
	}
}
