/*
 * Shows each image in the splash asset folder in name order, fading it in and out, then finishes.
 * A single AlphaAnimation with reversing repeats covers all the frames. SplashAnimationListener
 * receives the frames and this activity, which provides finishSplash.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDK启动画面：assets/splash中的图片依次淡入淡出
 */
public class GALBEVIASplashActivity
	extends Activity
{
	ImageView splashView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		List frames = new ArrayList();
		try
		{
			String[] names = getAssets().list("splash");
			// Sorting by file name fixes the display order, so 1.png comes before 2.png.
			Arrays.sort(names);
			for (String name : names)
			{
				InputStream in = getAssets().open("splash/" + name);
				frames.add(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in)));
				in.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		this.splashView = new ImageView(this);
		// Needs at least one readable image; if the folder is empty or missing, get(0) throws.
		this.splashView.setImageDrawable((Drawable) frames.get(0));
		setContentView(this.splashView);

		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(600);
		animation.setRepeatMode(Animation.REVERSE);
		// Each frame takes two passes, one fade in and one fade out, so n frames need 2n passes:
		// the first run plus 2n-1 repeats. For example, 3 frames give 5 repeats and last 3.6
		// seconds.
		animation.setRepeatCount(2 * frames.size() - 1);
		animation.setAnimationListener(new SplashAnimationListener(this, frames));
		this.splashView.startAnimation(animation);
	}

	void finishSplash()
	{
		finish();
	}
}
