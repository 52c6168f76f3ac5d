/*
 * Checks that the splash screen started by the host shows its frames in order and then finishes.
 * With the choreographer paused, the test advances the main looper 16 ms at a time, samples pixel
 * (0,0) of the splash image at each step and records each change of colour.
 */
package com.galbevia.game.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.alvitia.qyj3d.LaunchedHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashTest extends LaunchedHost {
	@Test
	public void splashShowsEachFrameInTurnThenFinishes() {
		// frames run only as the test steps the clock, one frame at a time
		ShadowChoreographer.setPaused(true);
		ActivityController<GALBEVIASplashActivity> controller = Robolectric
				.buildActivity(GALBEVIASplashActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		GALBEVIASplashActivity splash = controller.get();
		List<Integer> shown = new ArrayList<>();
		// 500 steps of 16 ms cap the loop at 8 seconds of splash time in case the splash never
		// finishes.
		for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
			int colour = ((BitmapDrawable) splash.splashView.getDrawable()).getBitmap().getPixel(0, 0);
			// A colour is added only when it differs from the last one recorded, so each frame
			// appears once however many steps it lasts.
			if (shown.isEmpty() || shown.get(shown.size() - 1) != colour) {
				shown.add(colour);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertEquals(Arrays.asList(0xff1e3a8a, 0xfff59e0b), shown);
		assertTrue(splash.isFinishing());
		controller.destroy();
	}
}
