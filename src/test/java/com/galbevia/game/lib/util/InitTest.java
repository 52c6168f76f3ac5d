/*
 * Checks the host's init flow against the local server: the notice dialog and its link, the init
 * file written to external storage only when it is absent, the alert and info-file handling for
 * result 0 and result 2, and HttpPoster failing on an HTTP error or an answer that does not
 * decrypt. The first init runs during launch, so its notice is already showing when a test starts;
 * later inits go through initShowing.
 */
package com.galbevia.game.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alvitia.qyj3d.LaunchedHost;
import com.galbevia.game.lib.callback.ResultCallback;
import com.galbevia.game.lib.config.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class InitTest extends LaunchedHost {
	/**
	 * Both files sit at the root of the external storage directory, which is where the tests
	 * expect the host to read and write them.
	 */
	private final File initFile = new File(Environment.getExternalStorageDirectory(), "init.txt");
	private final File infoFile = new File(Environment.getExternalStorageDirectory(), ".info.txt");

	/** Runs initSdk with the server's init answer set to answer, and returns the dialog it shows. */
	private AlertDialog initShowing(String answer) throws Exception {
		// Counts the dialogs shown so far, so the wait ends only on a new dialog and not on the
		// launch notice.
		int shown = ShadowDialog.getShownDialogs().size();
		server.initAnswer = answer;
		activity.initSdk();
		waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void initWritesInitFileOnceAndShowsTheNotice() throws Exception {
		// No init call here: the notice comes from the init run at launch, using the server's
		// default answer.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(notice).getTitle());
		assertEquals("Welcome to the game", shadowOf(notice).getMessage());
		assertTrue(read(initFile).contains("\"packageName\":\"com.alvitia.qyj3d\""));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/notice", view.getDataString());

		// Overwrites the file and runs init again; the content staying "kept" shows that init
		// leaves an existing file alone.
		Files.write(initFile.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		initShowing(server.initAnswer);
		assertEquals("kept", read(initFile));
	}

	@Test
	public void initResultsAlertAndWriteOrDeleteTheInfoFile() throws Exception {
		assertEquals("closed for maintenance",
				shadowOf(initShowing("{\"result\":0,\"msg\":\"closed for maintenance\"}")).getMessage());

		// Result 2 with code 1 writes the message to the info file and also shows it in the
		// dialog.
		AlertDialog info = initShowing("{\"result\":2,\"code\":1,\"msg\":\"server moved\"}");
		assertEquals("server moved", read(infoFile));
		assertEquals("server moved", shadowOf(info).getMessage());

		server.initAnswer = "{\"result\":2,\"code\":2}";
		activity.initSdk();
		// Result 2 with code 2 deletes the info file, and the wait polls until it is gone.
		waitFor(() -> !infoFile.exists());
	}

	@Test
	public void httpErrorsAndUndecryptableAnswersReachOnFailure() throws Exception {
		// an unknown address answers 404; the pay page answers plain HTML, which does not decrypt
		for (String url : new String[] { server.url() + "/missing", ApiConfig.payUrl }) {
			// A one-element array lets the anonymous callback set a flag that the waitFor lambda
			// can read.
			final boolean[] failed = { false };
			new HttpPoster().post(activity, url, "{}", new ResultCallback() {
				public void onFailure() {
					failed[0] = true;
				}

				public void onSuccess(String response) {
					fail(url + " answered " + response);
				}
			});
			waitFor(() -> failed[0]);
		}
		// Neither failure writes the info file.
		assertFalse(infoFile.exists());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
