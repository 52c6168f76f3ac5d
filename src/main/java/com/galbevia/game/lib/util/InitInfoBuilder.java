/*
 * Builds the device and app JSON sent at init and login: package name, version name, model, OS
 * release and ANDROID_ID.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * 初始化信息：应用包名、版本，设备型号、系统版本和ANDROID_ID
 */
public class InitInfoBuilder
{
	public static String build(Context context)
	{
		JSONObject info = new JSONObject();
		try
		{
			info.put("packageName", context.getPackageName());
			info.put("versionName",
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			info.put("model", Build.MODEL);
			info.put("osVersion", Build.VERSION.RELEASE);
			info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return info.toString();
	}
}
