package com.alvitia.qyj3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: `mvn -q test -Dtest=Launch` starts the SDK server stand-in, launches the
 * manifest's launcher activity under Robolectric, runs start-up, and prints what the app logs and
 * the dialogs it shows.
 */
public class Launch extends LaunchedHost {
	@Override
	@Before
	public void launch() throws Exception {
		// Sends Robolectric's log output to standard output. It is set before super.launch so the
		// start-up lines are printed too.
		ShadowLog.stream = System.out;
		super.launch();
	}

	@Test
	public void start() {
		System.out.println("Started " + activity.getClass().getName() + " against " + server.url());
		// Every dialog shown since launch, oldest first. Each is cast to AlertDialog, so a dialog
		// of any other type throws.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			AlertDialog alert = (AlertDialog) dialog;
			System.out.println("Dialog: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
		}
	}
}
