/*
 * Click listener that forwards any click on its view to the owning WebViewActivity's closeView
 * method.
 */
package com.galbevia.game.lib.util;

import android.view.View;

/**
 * 关闭点击监听器
 */
class CloseClickListener
	implements View.OnClickListener
{
	final WebViewActivity activity;

	CloseClickListener(WebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.closeView();
	}
}
