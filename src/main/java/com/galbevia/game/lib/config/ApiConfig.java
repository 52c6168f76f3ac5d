/*
 * Holds the SDK server endpoints as static fields and reads application meta-data from the
 * manifest. The endpoint fields stay null until setServer runs, so it must be called before any
 * request or page uses them.
 */
package com.galbevia.game.lib.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * SDK服务器地址与清单配置
 */
public class ApiConfig
{
	/** 清单meta-data名：应用密钥、渠道号、渠道参数 */
	public static final String APP_KEY = "GALBEVIA_APP_KEY";
	public static final String CHANNEL_ID = "GALBEVIA_CHANNEL_ID";
	public static final String CHANNEL_PARAM1 = "GALBEVIA_CHANNEL_PARAM1";
	public static final String CHANNEL_PARAM2 = "GALBEVIA_CHANNEL_PARAM2";

	public static String initUrl;
	public static String loginUrl;
	public static String reportUrl;
	public static String userCenterUrl;
	public static String payUrl;
	public static String verifyUrl;

	/**
	 * 把所有地址指向一台服务器
	 *
	 * @param server 服务器根地址，如 http://127.0.0.1:8080
	 */
	public static void setServer(String server)
	{
		// A server root S gives S/init, S/login and so on. A trailing slash on S would produce a
		// double slash.
		initUrl = server + "/init";
		loginUrl = server + "/login";
		reportUrl = server + "/report";
		userCenterUrl = server + "/center";
		payUrl = server + "/pay";
		verifyUrl = server + "/verify";
	}

	/**
	 * 读取清单中application的meta-data，没有时返回空串
	 */
	public static String metaData(Context context, String name)
	{
		try
		{
			// Any failure, including a missing metaData bundle, lands in the catch and gives an
			// empty string. Non-string values such as integers come back through String.valueOf.
			Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(name);
			return value == null ? "" : String.valueOf(value);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
