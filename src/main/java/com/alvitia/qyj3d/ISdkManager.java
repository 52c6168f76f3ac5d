/*
 * Declares the calls a Unity host makes into the game SDK: forwarding of activity lifecycle and
 * window events, sign-in and sign-out, the exit dialog, channel values, role reports and payment.
 * The has* queries let the host check whether a feature exists before calling its action, such as
 * hasExitDialog before showExitDialog. Each role report and payment comes in two forms, one with
 * separate string parameters and one taking a single JSON text.
 */
package com.alvitia.qyj3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * What the Unity host asks of the game SDK: its lifecycle, account, channel, role report and
 * payment calls.
 */
public interface ISdkManager {
	/**
	 * Receives the host activity. SdkProxyManager keeps it to read the channel values later, so it
	 * should run before the getChannel calls.
	 */
	void onCreate(Activity activity);

	void initSdk(Activity activity, Context context);

	void login(Activity activity, Context context, String customInfo);

	void switchAccount(Activity activity, Context context);

	boolean hasSwitchAccount();

	boolean hasLogout();

	void logout(Activity activity, Context context);

	boolean hasExitDialog(Context context);

	void showExitDialog(Context context);

	void exitGame();

	String getGameChannelId();

	String getChannelParameter1();

	String getChannelParameter2();

	boolean hasChannelCenter(Context context);

	void openChannelCenter(Context context);

	/**
	 * Every role value is passed as a string, numbers included. SdkProxyManager names the values
	 * by their position from roleId to custom, so this parameter order must not change.
	 */
	void createRoleLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom);

	void roleLvUpgradeLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom);

	void enterSceneLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom);

	/**
	 * Sends the same report as createRoleLog, but with the role given as the text of one JSON
	 * object. If that text does not parse as an object, SdkProxyManager logs the problem and sends
	 * nothing.
	 */
	void createRoleLogNew(Activity activity, Context context, String dataJsonStr);

	void roleLvUpgradeLogNew(Activity activity, Context context, String dataJsonStr);

	void enterSceneLogNew(Activity activity, Context context, String dataJsonStr);

	/**
	 * The amount is passed as text. SdkProxyManager's payNew reads it back as a number from the
	 * JSON form.
	 */
	void pay(Activity activity, Context context, String roleId, String roleName, String roleLv, String serverId,
			String serverName, String amount, String exchange, String productId, String productName,
			String productDesc, String custom);

	void payNew(Activity activity, Context context, String dataJsonStr);

	void onStart();

	void onStop();

	void onDestroy();

	void onResume();

	void onPause();

	void onRestart();

	void onNewIntent(Intent intent);

	/**
	 * SdkProxyManager reacts only to onDestroy among the forwarded events.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onWindowFocusChanged(boolean hasFocus);

	void onWindowAttributesChanged(WindowManager.LayoutParams params);
}
