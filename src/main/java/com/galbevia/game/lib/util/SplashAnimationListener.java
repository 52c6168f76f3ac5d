/*
 * Listener for the splash animation that swaps the splash image on repeats and ends the splash
 * through finishSplash when the animation finishes.
 */
package com.galbevia.game.lib.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import java.util.List;

/**
 * 启动动画监听器
 */
class SplashAnimationListener
	implements Animation.AnimationListener
{
    /**
     * GALBEVIASplashActivity实例
     */
	final GALBEVIASplashActivity activity;
	
	/**
     * 图片列表
     */
	private final List frames;
	
	/**
     * 索引
     */
	int frameIndex;

    /**
     * 构造函数
     *
     * @param activity GALBEVIASplashActivity实例
     *
     * @param frames 图片列表
     */
	SplashAnimationListener(GALBEVIASplashActivity activity, List frames)
	{
		this.activity = activity;
		this.frames = frames;

		this.frameIndex = 0;
	}

    /**
     * 动画开始回调函数
     *
     * @param animation 动画
     */
	@Override
	public void onAnimationStart(Animation animation)
	{

	}

    /**
     * 动画结束回调函数
     *
     * @param animation 动画
     */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		this.activity.finishSplash();
	}

    /**
     * 动画重播回调函数
     *
     * @param animation 动画
     */
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		// Frames change on every second repeat: repeats 2, 4 and 6 show frames[1], frames[2] and
		// frames[3]. Frame 0 is never picked here, and the list needs at least repeatCount/2 + 1
		// entries, using integer division.
		this.frameIndex += 1;
		if (this.frameIndex % 2 == 0)
		{
			Drawable frame = (Drawable)this.frames.get(this.frameIndex / 2);
			if (frame != null)
			{
				// Frames must be BitmapDrawable instances for this cast; null entries are skipped
				// and the previous image stays.
				BitmapDrawable bitmapFrame = (BitmapDrawable)frame;
				this.activity.splashView.setImageBitmap(bitmapFrame.getBitmap());
			}
		}
	}
}
