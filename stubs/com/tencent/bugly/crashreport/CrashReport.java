package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-report service's client, which reports to its own servers: it only logs
 * that it was set up.
 */
public class CrashReport {
	public static final String TAG = "CrashReport";

	public static void initCrashReport(Context context, String appId, boolean debug) {
		Log.i(TAG, "initCrashReport " + appId + " debug=" + debug);
	}

	public static void enableBugly(boolean enable) {
		Log.i(TAG, "enableBugly " + enable);
	}
}
