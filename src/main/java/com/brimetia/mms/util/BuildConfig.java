package com.brimetia.mms.util;

public class BuildConfig {
	public final static boolean DEBUG = false;
}
