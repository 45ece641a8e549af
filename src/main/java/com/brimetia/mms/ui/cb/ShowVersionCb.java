/*
 * Settings row callback that shows the app's version name as its value; status updates and clicks
 * do nothing.
 */
package com.brimetia.mms.ui.cb;

import android.content.Context;

import com.brimetia.mms.ui.ios.CommonSettingInfo;
import com.brimetia.mms.util.HelperPeople;

public class ShowVersionCb implements CommonSettingInfo.SettingCallback{


	@Override
	public Object getValue(Context context, CommonSettingInfo info) {
		return HelperPeople.getAppVersionName(context);
	}

	@Override
	public void updateStatus(Context context, CommonSettingInfo info,
			Object data) {

	}

	@Override
	public void onClick(Context context, CommonSettingInfo info, Object data) {

	}

}
