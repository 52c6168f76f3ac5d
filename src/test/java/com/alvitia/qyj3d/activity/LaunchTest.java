/*
 * Checks that launching the host activity puts a UnityPlayer at the root of its content view, sets
 * up crash reporting and the voice engine, and starts the splash screen next. It then drives a
 * lifecycle round trip, a key, a touch and a focus change, and expects each to reach the player's
 * log. A second launch of the same activity is expected to finish at once.
 */
package com.alvitia.qyj3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alvitia.qyj3d.LaunchedHost;
import com.galbevia.game.lib.util.GALBEVIASplashActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends LaunchedHost {
	@Test
	public void launchHostsTheUnityPlayerAndForwardsLifecycleAndInput() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertTrue(logged(CrashReport.TAG, "initCrashReport"));
		assertTrue(logged(GCloudVoiceEngine.TAG, "init UnityMainActivity"));
		assertEquals(GALBEVIASplashActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Runs pause, stop, restart, start and resume in that order; the loop below checks that
		// pause, start and resume reached the player.
		controller.pause().stop().restart().start().resume();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.onWindowFocusChanged(true);
		for (String call : new String[] { "pause", "start", "resume", "injectEvent KeyEvent",
				"injectEvent MotionEvent", "windowFocusChanged true" }) {
			assertTrue(call, logged(UnityPlayer.TAG, call));
		}

		// Built while the first host is still running, so this copy is expected to be finishing
		// right after setup; destroy then releases it.
		ActivityController<UnityMainActivity> second = Robolectric.buildActivity(UnityMainActivity.class).setup();
		assertTrue(second.get().isFinishing());
		second.destroy();
	}
}
