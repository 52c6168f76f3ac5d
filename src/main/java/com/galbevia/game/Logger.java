/*
 * Writes debug and info messages to the Android log under one fixed tag.
 */
package com.galbevia.game;

import android.util.Log;

/**
 * SDK日志
 */
public class Logger
{
	public static final String TAG = "GalbeviaSDK";

	public static void debug(String msg)
	{
		Log.d(TAG, msg);
	}

	public static void info(String msg)
	{
		Log.i(TAG, msg);
	}
}
