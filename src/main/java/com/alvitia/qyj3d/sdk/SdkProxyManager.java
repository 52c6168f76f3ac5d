/*
 * Carries out the Unity host's SDK calls by posting JSON to the SDK server through HttpPoster and
 * by opening SDK activities, then sends each outcome back to Unity through
 * SdkUnityFunction.CBUnity. One shared instance holds the host activity from onCreate until
 * onDestroy. It also holds the uid and token from the last successful login until logout,
 * switchAccount or exitGame clears them. The fixed-parameter role and pay methods pack their
 * arguments into JSON with toJson and pass it to the JSON-taking New methods, so both paths reach
 * the server in the same shape. Role reports only log their outcome, while login, sign-out, exit
 * and payment answer through named Unity callbacks.
 */
package com.alvitia.qyj3d.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.SdkUnityFunction;
import com.galbevia.game.Logger;
import com.galbevia.game.lib.callback.ResultCallback;
import com.galbevia.game.lib.config.ApiConfig;
import com.galbevia.game.lib.util.AlertDialogHelper;
import com.galbevia.game.lib.util.GALBEVIASplashActivity;
import com.galbevia.game.lib.util.HttpPoster;
import com.galbevia.game.lib.util.InitInfoBuilder;
import com.galbevia.game.lib.util.InitResultHandler;
import com.galbevia.game.lib.util.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The game SDK behind the Unity host: it keeps the host activity and the signed-in account, talks
 * to the SDK server, and tells Unity each result through SdkUnityFunction.CBUnity.
 */
public class SdkProxyManager implements ISdkManager {
	/**
	 * Keys for the role methods' parameters, matched to values by position in toJson. Their order
	 * must follow the parameter order of createRoleLog and its sibling methods.
	 */
	private final static String[] ROLE_FIELDS = { "roleId", "roleName", "roleType", "roleLv", "roleVipLv",
			"roleSex", "roleCTime", "partyName", "serverId", "serverName", "diamond", "moneyType", "custom" };
	/**
	 * Keys for pay's parameters, matched to values by position in toJson. Their order must follow
	 * pay's parameter order from roleId to custom.
	 */
	private final static String[] PAY_FIELDS = { "roleId", "roleName", "roleLv", "serverId", "serverName",
			"amount", "exchange", "productId", "productName", "productDesc", "custom" };
	/**
	 * OK confirms sign-out, account switch and exit to Unity, and FAIL marks a failed login.
	 */
	private final static String OK = "{\"result\":1}";
	private final static String FAIL = "{\"result\":0}";
	/**
	 * Created on the first GetInstance call and then reused for every later call.
	 */
	private static SdkProxyManager instance = null;

	/**
	 * Set by onCreate and cleared by onDestroy. The getChannel methods read manifest values
	 * through it.
	 */
	private Activity activity = null;
	/**
	 * Holds the account from the last successful login; it is null before login and after
	 * sign-out. openChannelCenter passes it along as a query parameter.
	 */
	private String uid = null;
	private String token = null;

	public static SdkProxyManager GetInstance() {
		if (instance == null) {
			instance = new SdkProxyManager();
		}
		return instance;
	}

	@Override
	public void onCreate(Activity activity) {
		// Stored so that later calls that receive no activity, such as getGameChannelId, can still
		// reach the manifest.
		this.activity = activity;
		activity.startActivity(new Intent(activity, GALBEVIASplashActivity.class));
	}

	@Override
	public void initSdk(Activity activity, Context context) {
		// The same device and app JSON is both posted to the init URL and given to
		// InitResultHandler along with the response.
		String data = InitInfoBuilder.build(context);
		new HttpPoster().post(context, ApiConfig.initUrl, data, new InitResultHandler(context, data));
	}

	@Override
	public void login(Activity activity, Context context, String customInfo) {
		// The response is passed to Unity unchanged, but only after both uid and token have been
		// read from it. If either one is missing, getString throws and Unity receives FAIL
		// instead.
		ResultCallback callback = new ResultCallback() {
			public void onFailure() {
				SdkUnityFunction.CBUnity("LoginCallBack", FAIL);
			}

			public void onSuccess(String response) {
				try {
					JSONObject account = new JSONObject(response);
					uid = account.getString("uid");
					token = account.getString("token");
					SdkUnityFunction.CBUnity("LoginCallBack", response);
				} catch (JSONException e) {
					onFailure();
				}
			}
		};
		try {
			// The login body is the init device info plus customInfo. If customInfo is null,
			// JSONObject.put removes that key.
			JSONObject data = new JSONObject(InitInfoBuilder.build(context)).put("customInfo", customInfo);
			new HttpPoster().post(context, ApiConfig.loginUrl, data.toString(), callback);
		} catch (JSONException e) {
			// If the init info is not JSON, Unity receives FAIL and no request is sent.
			callback.onFailure();
		}
	}

	@Override
	public void switchAccount(Activity activity, Context context) {
		signOut("SwitchAccountCallBack");
	}

	@Override
	public boolean hasSwitchAccount() {
		return true;
	}

	@Override
	public boolean hasLogout() {
		return true;
	}

	@Override
	public void logout(Activity activity, Context context) {
		signOut("LogoutCallBack");
	}

	/**
	 * Sign-out happens only on the device: exitGame clears the stored account, and Unity gets OK
	 * right away without any server call.
	 */
	private void signOut(String callback) {
		exitGame();
		SdkUnityFunction.CBUnity(callback, OK);
	}

	@Override
	public boolean hasExitDialog(Context context) {
		return true;
	}

	@Override
	public void showExitDialog(Context context) {
		// Confirming the dialog sends ExitCallBack with OK. Because the dialog is cancelable, the
		// user can dismiss it, and then nothing is sent.
		AlertDialogHelper dialogHelper = new AlertDialogHelper(context);
		dialogHelper.setup(true, "退出游戏", "确定要退出游戏吗？",
				(dialog, which) -> SdkUnityFunction.CBUnity("ExitCallBack", OK));
		dialogHelper.create().show();
	}

	@Override
	public void exitGame() {
		// Forgets the account only; the activity stays open.
		uid = null;
		token = null;
	}

	@Override
	public String getGameChannelId() {
		// Reads manifest meta-data through the stored activity. ApiConfig.metaData returns an
		// empty string when the value is absent.
		return ApiConfig.metaData(activity, ApiConfig.CHANNEL_ID);
	}

	@Override
	public String getChannelParameter1() {
		return ApiConfig.metaData(activity, ApiConfig.CHANNEL_PARAM1);
	}

	@Override
	public String getChannelParameter2() {
		return ApiConfig.metaData(activity, ApiConfig.CHANNEL_PARAM2);
	}

	@Override
	public boolean hasChannelCenter(Context context) {
		return true;
	}

	@Override
	public void openChannelCenter(Context context) {
		// Adds the stored uid and token to the user-center URL as query parameters, then opens the
		// page in whatever app handles ACTION_VIEW.
		Uri page = Uri.parse(ApiConfig.userCenterUrl).buildUpon().appendQueryParameter("uid", uid)
				.appendQueryParameter("token", token).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, page));
	}

	@Override
	public void createRoleLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom) {
		// Packs the thirteen role values into JSON under the ROLE_FIELDS keys, so roleId "1001"
		// becomes {"roleId":"1001",...}, and reports it as the createRole event.
		createRoleLogNew(activity, context, toJson(ROLE_FIELDS, roleId, roleName, roleType, roleLv, roleVipLv,
				roleSex, roleCTime, partyName, serverId, serverName, diamond, moneyType, custom));
	}

	@Override
	public void roleLvUpgradeLog(Activity activity, Context context, String roleId, String roleName,
			String roleType, String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName,
			String serverId, String serverName, String diamond, String moneyType, String custom) {
		roleLvUpgradeLogNew(activity, context, toJson(ROLE_FIELDS, roleId, roleName, roleType, roleLv, roleVipLv,
				roleSex, roleCTime, partyName, serverId, serverName, diamond, moneyType, custom));
	}

	@Override
	public void enterSceneLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom) {
		enterSceneLogNew(activity, context, toJson(ROLE_FIELDS, roleId, roleName, roleType, roleLv, roleVipLv,
				roleSex, roleCTime, partyName, serverId, serverName, diamond, moneyType, custom));
	}

	@Override
	public void createRoleLogNew(Activity activity, Context context, String dataJsonStr) {
		report(context, "createRole", dataJsonStr);
	}

	@Override
	public void roleLvUpgradeLogNew(Activity activity, Context context, String dataJsonStr) {
		report(context, "roleLvUpgrade", dataJsonStr);
	}

	@Override
	public void enterSceneLogNew(Activity activity, Context context, String dataJsonStr) {
		report(context, "enterScene", dataJsonStr);
	}

	/**
	 * Wraps the role JSON with the event name, for example {"event":"enterScene","role":{...}}. If
	 * dataJsonStr is not a JSON object, the method stops here, logs a line and sends no request.
	 */
	private void report(Context context, final String event, String dataJsonStr) {
		try {
			String data = new JSONObject().put("event", event).put("role", new JSONObject(dataJsonStr)).toString();
			// The server's answer is only logged; Unity is not told about it.
			new HttpPoster().post(context, ApiConfig.reportUrl, data, new ResultCallback() {
				public void onFailure() {
					Logger.info(event + " report failed");
				}

				public void onSuccess(String response) {
					Logger.info(event + " reported: " + response);
				}
			});
		} catch (JSONException e) {
			Logger.info(event + " report not sent: " + e.getMessage());
		}
	}

	@Override
	public void pay(Activity activity, Context context, String roleId, String roleName, String roleLv,
			String serverId, String serverName, String amount, String exchange, String productId,
			String productName, String productDesc, String custom) {
		payNew(activity, context, toJson(PAY_FIELDS, roleId, roleName, roleLv, serverId, serverName, amount,
				exchange, productId, productName, productDesc, custom));
	}

	@Override
	public void payNew(Activity activity, Context context, String dataJsonStr) {
		// The order id is a random UUID with its dashes removed, giving 32 hex characters. It is
		// made on the device and included in both Unity messages.
		final String orderId = UUID.randomUUID().toString().replace("-", "");
		// Only one payment listener exists at a time, so this assignment replaces any earlier one.
		WebViewActivity.payListener = new WebViewActivity.PayListener() {
			public void onPaySuccess() {
				SdkUnityFunction.CBUnity("PayCallBack", "{\"orderId\":\"" + orderId + "\",\"paid\":true}");
			}

			public void onPayFail() {
				SdkUnityFunction.CBUnity("PayCallBack", "{\"orderId\":\"" + orderId + "\",\"paid\":false}");
			}
		};
		// The amount stays 0 when dataJsonStr is not JSON or has no usable amount. optDouble also
		// parses numeric text, so {"amount":"6"} gives 6.0.
		float amount = 0f;
		try {
			amount = (float) new JSONObject(dataJsonStr).optDouble("amount", 0);
		} catch (JSONException e) {
			Logger.info("order is not JSON: " + dataJsonStr);
		}
		// The page receives the raw order text as well, even when that text did not parse.
		activity.startActivity(new Intent(activity, WebViewActivity.class)
				.putExtra(WebViewActivity.EXTRA_ORDER_ID, orderId).putExtra(WebViewActivity.EXTRA_PAY_AMOUNT, amount)
				.putExtra(WebViewActivity.EXTRA_ORDER, dataJsonStr));
	}

	/**
	 * Pairs names[i] with values[i], so callers must pass one value per name. A null value leaves
	 * its key out, because JSONObject.put removes the key on null.
	 */
	private static String toJson(String[] names, String... values) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < names.length; i++) {
				json.put(names[i], values[i]);
			}
		} catch (JSONException e) {
			// names are never null
		}
		return json.toString();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// After this, the getChannel calls pass null to ApiConfig.metaData, which catches the
		// failure and returns an empty string.
		activity = null;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}
}
