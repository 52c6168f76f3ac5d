/*
 * Hosts the Unity player as the app's single activity and connects it to a channel SDK manager and
 * to device helpers. onCreate keeps at most one live instance through the static mainActivity,
 * gets the manager, and attaches the player view. It then starts crash reporting and voice, and
 * finally sets up the SDK with the context stored just before. Lifecycle, input and configuration
 * callbacks are forwarded to the manager and the player, each behind a null check because
 * onDestroy nulls them. Public methods wrap the manager, DeviceInfo or window state, and
 * brightness changes are queued through a Handler.
 */
package com.alvitia.qyj3d.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.alvitia.qyj3d.DeviceInfo;
import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.MD5Util;
import com.alvitia.qyj3d.SdkUnityFunction;
import com.alvitia.qyj3d.sdk.SdkProxyManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class UnityMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A second launch while an instance is live still calls super.onCreate, which Android
		// requires before finishing. It then closes itself without touching the shared state.
		if (mainActivity != null) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// The static reference and the manager are set before super.onCreate, so the manager's
		// onCreate sees this activity first.
		mainActivity = this;
		manager = SdkProxyManager.GetInstance();
		manager.onCreate(mainActivity);
		// Must run before setContentView below, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// 接入bugly
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		CrashReport.enableBugly(true);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// mContext is assigned before initSdk, which passes it to the manager; calling initSdk
		// above this line would hand the manager null.
		mContext = this;
		// 初始化GCloud语音
		GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);
		initSdk();
		log("version:" + version);
	}

	public void initSdk() {
		if (manager != null) {
			manager.initSdk(this, mContext);
		}
	}

	public void loginSdk(final String customInfo) {
		// Login is posted to the UI thread so it can be called from other threads; customInfo is
		// final so the Runnable can capture it.
		runOnUiThread(new Runnable() {
			public void run() {
				if (manager != null) {
					manager.login(UnityMainActivity.this, mContext, customInfo);
				}
			}
		});
	}

	public void Showlog(boolean inputLog) {
		showLog = inputLog;
	}

	public void quitkApp() {
		runOnUiThread(new Runnable() {
			public void run() {
				UnityMainActivity.log("QuitkApp");
				// finish runs first and the process is killed right after, so later lifecycle
				// callbacks may not run.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public void switchAccount() {
		if (manager != null) {
			manager.switchAccount(this, mContext);
		}
	}

	/**
	 * These query wrappers answer false or an empty string whenever the manager is null, for
	 * example after onDestroy has cleared it.
	 */
	public boolean hasSwitchAccount() {
		if (manager != null) {
			return manager.hasSwitchAccount();
		} else {
			return false;
		}
	}

	public boolean hasLogout() {
		if (manager != null) {
			return manager.hasLogout();
		} else {
			return false;
		}
	}

	public void logout() {
		if (manager != null) {
			manager.logout(this, mContext);
		}
	}

	public boolean hasExitDialog() {
		if (manager != null) {
			return manager.hasExitDialog(mContext);
		} else {
			return false;
		}
	}

	public String getGameChannelId() {
		if (manager != null) {
			return manager.getGameChannelId();
		} else {
			return "";
		}
	}

	public String getChannelParameter1() {
		if (manager != null) {
			return manager.getChannelParameter1();
		} else {
			return "";
		}
	}

	public String getChannelParameter2() {
		if (manager != null) {
			return manager.getChannelParameter2();
		} else {
			return "";
		}
	}

	public void showExitDialog() {
		if (manager != null) {
			manager.showExitDialog(mContext);
		}
	}

	public boolean hasChannelCenter() {
		if (manager != null) {
			return manager.hasChannelCenter(mContext);
		} else {
			return false;
		}
	}

	public void openChannelCenter() {
		if (manager != null) {
			manager.openChannelCenter(mContext);
		}
	}

	public void createRoleLog(String roleId, String roleName, String roleType, String roleLv, String roleVipLv,
			String roleSex, String roleCTime, String partyName, String serverId, String serverName, String diamond,
			String moneyType, String custom) {
		if (manager != null) {
			// Arguments pass through unchanged and in the same order, with the activity and the
			// stored context put in front; the level-up and scene-entry logs follow the same
			// pattern.
			manager.createRoleLog(this, mContext, roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime,
					partyName, serverId, serverName, diamond, moneyType, custom);
		}
	}

	public void roleLvUpgradeLog(String roleId, String roleName, String roleType, String roleLv, String roleVipLv,
			String roleSex, String roleCTime, String partyName, String serverId, String serverName, String diamond,
			String moneyType, String custom) {
		if (manager != null) {
			manager.roleLvUpgradeLog(this, mContext, roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime,
					partyName, serverId, serverName, diamond, moneyType, custom);
		}
	}

	public void enterSceneLog(String roleId, String roleName, String roleType, String roleLv, String roleVipLv,
			String roleSex, String roleCTime, String partyName, String serverId, String serverName, String diamond,
			String moneyType, String custom) {
		if (manager != null) {
			manager.enterSceneLog(this, mContext, roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime,
					partyName, serverId, serverName, diamond, moneyType, custom);
		}
	}

	public void pay(String roleId, String roleName, String roleLv, String serverId, String serverName, String amount,
			String exchange, String productId, String productName, String productDesc, String custom) {
		if (manager != null) {
			manager.pay(this, mContext, roleId, roleName, roleLv, serverId, serverName, amount, exchange, productId,
					productName, productDesc, custom);
		}
	}

	/**
	 * The JSON text is handed to the manager as is; nothing is parsed here.
	 */
	public void payNew(String dataJsonStr) {
		if (manager != null) {
			manager.payNew(this, mContext, dataJsonStr);
		}
	}

	public void createRoleLogNew(String dataJsonStr) {
		if (manager != null) {
			manager.createRoleLogNew(this, mContext, dataJsonStr);
		}
	}

	public void roleLvUpgradeLogNew(String dataJsonStr) {
		if (manager != null) {
			manager.roleLvUpgradeLogNew(this, mContext, dataJsonStr);
		}
	}

	public void enterSceneLogNew(String dataJsonStr) {
		if (manager != null) {
			manager.enterSceneLogNew(this, mContext, dataJsonStr);
		}
	}

	public void exitGame() {
		if (manager != null) {
			manager.exitGame();
		}
	}

	public String GetDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public boolean CheckExternalStorage() {
		// True only for the fully mounted state; read-only mounts and absent storage return false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public String GetMAC() {
		// Device queries use the context stored in onCreate.
		return DeviceInfo.GetMAC(mContext);
	}

	public boolean CheckEmulator() {
		return DeviceInfo.CheckEmulator(mContext);
	}

	public String GetMEID() {
		return DeviceInfo.GetMEID(mContext);
	}

	public String[] GetIMEI() {
		return DeviceInfo.GetIMEI(mContext);
	}

	public String GetPackageName() {
		return DeviceInfo.GetPackageName(mContext);
	}

	public String getCpuName() {
		return DeviceInfo.getCpuName();
	}

	@Override
	public void onStart() {
		// The manager hears onStart before the player starts; onResume and onPause use the same
		// order after their super call.
		super.onStart();
		if (manager != null) {
			manager.onStart();
		}
		if (mUnityPlayer != null) {
			mUnityPlayer.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (manager != null) {
			manager.onStop();
		}
	}

	@Override
	public void onDestroy() {
		// The player quits before super.onDestroy. Only an instance holding a manager clears the
		// static fields. The duplicate finished in onCreate never gets a manager, so it leaves the
		// live instance's registration in place.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}
		super.onDestroy();

		if (manager != null) {
			manager.onDestroy();
			manager = null;
			mainActivity = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (manager != null) {
			manager.onResume();
		}
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (manager != null) {
			manager.onPause();
		}
		if (mUnityPlayer != null) {
			mUnityPlayer.pause();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (manager != null) {
			manager.onRestart();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (manager != null) {
			manager.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the manager only; the player does not receive them.
		if (manager != null) {
			manager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (manager != null) {
			manager.onConfigurationChanged(newConfig);
		}
		if (mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (manager != null) {
			manager.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (manager != null) {
			manager.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (manager != null) {
			manager.onWindowFocusChanged(hasFocus);
		}
		if (mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-character key events go straight to the player. Other keys take normal dispatch,
		// which reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Without a player this returns false, so the event counts as unhandled.
		if (mUnityPlayer != null) {
			return mUnityPlayer.injectEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mUnityPlayer != null) {
			return mUnityPlayer.injectEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mUnityPlayer != null) {
			return mUnityPlayer.injectEvent(event);
		}
		return false;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (mUnityPlayer != null) {
			return mUnityPlayer.injectEvent(event);
		}
		return false;
	}

	@Override
	public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		if (manager != null) {
			manager.onWindowAttributesChanged(params);
		}
	}

	public static void log(String msg) {
		if (!showLog) {
			return;
		}
		// Every line of a multi-line message gets the prefix, e.g. "a\nb" logs as two prefixed
		// lines; null is logged as the text null.
		Log.i(TAG, "fnsdk: [log]: " + (msg == null ? "null" : msg.replace("\n", "\nfnsdk: [log]: ")));
	}

	@SuppressLint("NewApi")
	public void doRestartApp(int delayTime) {
		log("========doRestartApp " + delayTime);
		Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
		// The relaunch alarm is set before the process is killed; delayTime is in milliseconds from
		// now.
		PendingIntent restartIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC measures wall-clock time and does not wake the device; a delayTime of 3000 schedules
		// the launch three seconds ahead.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, restartIntent);
		finish();
		// The process is killed right after scheduling, so the alarm is what brings the app back.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint({"NewApi", "HandlerLeak"})
	private Handler screenBrightnessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			android.view.WindowManager.LayoutParams wl = getWindow().getAttributes();
			int lights = msg.what;
			log("handleMessage light what:" + lights + " screenBrightness:" + wl.screenBrightness + " obj:" + msg.obj);
			switch (lights) {
				case SetBrightness:
					// The cast unboxes the Float queued by SetSreenBrightness. Values follow the
					// window attribute's range, where a negative value means no override.
					wl.screenBrightness = (float) msg.obj;
					getWindow().setAttributes(wl);
					break;
				case GetBrightness:
					// The current value goes back through CBUnity as text, e.g. 0.5f becomes
					// "0.5".
					String floatStr = Float.valueOf(wl.screenBrightness).toString();
					SdkUnityFunction.CBUnity("GetScreenBrightnessCallBack", floatStr);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Message codes; any other what value is ignored.
	 */
	private final static int GetBrightness = 0x0000;
	private final static int SetBrightness = 0x0001;

	public void GetSreenBrightness() {
		// Messages are queued, so the value is read or applied after the caller returns, not at
		// once.
		Message msg = new Message();
		msg.what = GetBrightness;
		screenBrightnessHandler.sendMessage(msg);
	}

	public void SetSreenBrightness(float brightness) {
		Message msg = new Message();
		msg.what = SetBrightness;
		msg.obj = brightness;
		screenBrightnessHandler.sendMessage(msg);
	}

	public int GetFringeHeight() {
		// The status bar height is used as the cutout height only on devices that report this
		// vendor feature; all others get 0.
		if (hasNotchInScreenAtOPPO()) {
			return getStatusBarHeight();
		} else {
			return 0;
		}

	}

	public boolean hasNotchInScreenAtOPPO() {
		return getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the resource is absent, so the height stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public String getSignMD5() {
		String str = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packInfo.signatures;
			// The loop breaks after the first signature, so only that certificate's DER encoding
			// is hashed; any failure leaves the empty string.
			for (int i = 0; i < signs.length; i++) {
				Signature sign = signs[i];
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				X509Certificate cert = (X509Certificate) certFactory
						.generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
				byte[] buff = cert.getEncoded();
				str = MD5Util.getBytesMD5String(buff);
				break;
			}
		} catch (Exception e) {

		}
		return str;
	}

	public void copyTextToClipboard(String str) {
		try {
			// Uses the static activity reference to get the service; failures are printed and
			// ignored.
			ClipboardManager clipboard = (ClipboardManager) mainActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData textCd = ClipData.newPlainText("data", str);
			clipboard.setPrimaryClip(textCd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTextFromClipboard() {
		String copyData = "";
		try {
			ClipboardManager clipboard = (ClipboardManager) mainActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null && clipboard.hasPrimaryClip()) {
				ClipDescription des = clipboard.getPrimaryClipDescription();
				// Only the first item of a clip that advertises plain text is read; any other
				// clip, or an empty clipboard, gives an empty string.
				if (des.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
					copyData = item.getText().toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copyData;
	}

	public final static String TAG = "UnityMainActivityTag";
	protected UnityPlayer mUnityPlayer;
	/**
	 * Same object as this activity once onCreate has run; null before that.
	 */
	Context mContext = null;
	/**
	 * Cleared in onDestroy, which is why every wrapper checks it for null.
	 */
	ISdkManager manager = null;
	private final static String version = "1.6.0";
	/**
	 * Static, so the switch set by Showlog applies to every log call, including the static ones
	 * from DeviceInfo.
	 */
	private static boolean showLog = false;
	/**
	 * Static guard that allows one live instance; it is also used for clipboard access.
	 */
	private static Activity mainActivity = null;
}
