/*
 * Holds compile-time boolean switches, each set to false, for FPS, DDMS, memory optimization and
 * method tracing.
 */
package com.brimetia.mms.util;

public class Manifest
{
	public static final boolean ENABLE_FPS  			    = false;
	public static final boolean ENABLE_DDMS  			    = false;
	public static final boolean ENABLE_MEMORY_OPTIMIZATION 	= false;
	public static final boolean ENABLE_METHOD_TRACING       = false;
}
