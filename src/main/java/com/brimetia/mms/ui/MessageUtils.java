package com.brimetia.mms.ui;

import com.brimetia.mms.MmsApp;

public class MessageUtils {
	/** The phone number of the SIM in use, as the telephony service gives it (may be null). */
	public static String getLocalNumber() {
		// Throws if called before the application's onCreate has set the app.
		return MmsApp.getApplication().getTelephonyManager().getLine1Number();
	}
}
