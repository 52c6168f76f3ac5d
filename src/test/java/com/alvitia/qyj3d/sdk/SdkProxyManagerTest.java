/*
 * Exercises the host's SDK calls against the local server: sign-in and logout results sent back to
 * Unity, the exit dialog, the channel values read from the manifest, the user-centre address and
 * the role report. Calls that post to the server finish later, so each test polls with waitFor
 * until the expected Unity message or server record shows up.
 */
package com.alvitia.qyj3d.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alvitia.qyj3d.LaunchedHost;
import com.galbevia.game.lib.config.ApiConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class SdkProxyManagerTest extends LaunchedHost {
	/**
	 * Opens the user centre and returns the address the host asks the system to view; it asserts
	 * the started intent is ACTION_VIEW, so callers can check the uid in its query.
	 */
	private String centrePage() {
		activity.openChannelCenter();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void loginKeepsTheDevicesUidAndLogoutForgetsTheAccount() throws Exception {
		activity.loginSdk("vip");
		// Each sign-in waits for its own callback before the next one starts, so the two answers
		// sit at index 0 and 1 in order.
		waitFor(() -> unitySent("LoginCallBack").size() == 1);
		activity.loginSdk("vip");
		waitFor(() -> unitySent("LoginCallBack").size() == 2);
		JSONObject first = new JSONObject(unitySent("LoginCallBack").get(0));
		JSONObject second = new JSONObject(unitySent("LoginCallBack").get(1));
		// The server keys uids by the posted androidId and makes a new random token for each
		// sign-in, so the same device gets, for example, uid 10000 both times with two different
		// tokens.
		assertEquals(first.getString("uid"), second.getString("uid"));
		assertNotEquals(first.getString("token"), second.getString("token"));
		assertTrue(centrePage().contains("uid=" + second.getString("uid")));

		assertTrue(activity.hasLogout() && activity.hasSwitchAccount());
		activity.logout();
		assertEquals(Arrays.asList("{\"result\":1}"), unitySent("LogoutCallBack"));
		// After logout the centre address no longer carries the signed-in uid.
		assertFalse(centrePage().contains("uid=" + second.getString("uid")));
	}

	@Test
	public void failedSignInTellsUnity() throws Exception {
		// The login address points at a path the server has no handler for, so it answers 404 and
		// the host reports result 0.
		ApiConfig.loginUrl = server.url() + "/missing";
		activity.loginSdk("");
		waitFor(() -> unitySent("LoginCallBack").contains("{\"result\":0}"));
	}

	@Test
	public void exitDialogConfirmTellsUnityAndQuitFinishes() {
		assertTrue(activity.hasExitDialog());
		activity.showExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the click before the callback is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, unitySent("ExitCallBack").size());
		activity.quitkApp();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelInfoComesFromTheManifestAndTheCentreOpens() {
		assertEquals("1001", activity.getGameChannelId());
		assertEquals("official", activity.getChannelParameter1());
		assertEquals("cn", activity.getChannelParameter2());
		assertTrue(activity.hasChannelCenter());
		assertTrue(centrePage().startsWith(ApiConfig.userCenterUrl + "?uid="));
	}

	@Test
	public void roleReportReachesTheServerWithItsFields() throws Exception {
		activity.enterSceneLog("r1", "Hero", "mage", "12", "3", "f", "1700000000", "Guild", "s1", "Server 1", "500",
				"gold", "extra");
		waitFor(() -> server.reports.size() == 1);
		JSONObject report = new JSONObject(server.reports.get(0));
		assertEquals("enterScene", report.getString("event"));
		JSONObject role = report.getJSONObject("role");
		// All 13 arguments to enterSceneLog are expected as fields of the role object.
		assertEquals(13, role.length());
		List<String> fields = Arrays.asList(role.getString("roleId"), role.getString("roleLv"),
				role.getString("serverName"), role.getString("custom"));
		assertEquals(Arrays.asList("r1", "12", "Server 1", "extra"), fields);
	}
}
