package com.alvitia.qyj3d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alvitia.qyj3d.activity.UnityMainActivity;
import com.galbevia.game.lib.config.ApiConfig;
import com.galbevia.game.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the SDK server stand-in and launches the app from its launcher intent, as the start does,
 * and waits until the SDK's init has shown its notice; destroys the host afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedHost {
	protected SdkServer server;
	protected ActivityController<? extends UnityMainActivity> controller;
	protected UnityMainActivity activity;

	@Before
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The server gets the manifest's app key, the same key ResponseDecryptor reads.
		server = new SdkServer(ApiConfig.metaData(app, ApiConfig.APP_KEY));
		server.start();
		// Points every SDK URL at the local server before the app starts, because the URL fields
		// are read when each request is made.
		ApiConfig.setServer(server.url());
		// Reports storage as mounted so the host's external storage check passes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The host class comes from the manifest's launcher entry. The cast fails at use unless
		// that class extends UnityMainActivity.
		Class<? extends UnityMainActivity> host = (Class<? extends UnityMainActivity>) Class
				.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(host, launch).setup();
		activity = controller.get();
		// Start-up counts as done once the first dialog, the init notice, appears. The test fails
		// if none appears within five seconds.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
	}

	@After
	public void destroy() {
		controller.destroy();
		server.stop();
	}

	/** Runs the main looper until done holds, for at most five seconds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of a 10 ms sleep plus an idle bound the wait to about five seconds, longer if
		// idling is slow.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more check, so a condition met on the last round still passes.
		assertTrue(done.getAsBoolean());
	}

	/** Whether a message logged under tag contains text. */
	protected static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	/** The texts Unity's SDK object was sent with method, oldest first. */
	protected static List<String> unitySent(String method) {
		// Matches lines like UnitySendMessage SdkManager.ExitCallBack({"result":1}) and keeps the
		// text between the outer parentheses, {"result":1}.
		String call = "UnitySendMessage " + SdkUnityFunction.UNITY_OBJECT + "." + method + "(";
		return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().filter(item -> item.msg.startsWith(call))
				.map(item -> item.msg.substring(call.length(), item.msg.length() - 1)).collect(Collectors.toList());
	}
}
