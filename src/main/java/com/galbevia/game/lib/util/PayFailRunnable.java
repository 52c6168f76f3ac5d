/*
 * Runnable that reports a failed payment through the static WebViewActivity.payListener; run does
 * not use the stored activity.
 */
package com.galbevia.game.lib.util;

/**
 * 支付失败
 */
class PayFailRunnable
	implements Runnable
{
    /**
     * WebViewActivity实例
     */
	final WebViewActivity activity;

    /**
     * 构造函数
     * 
     * @param activity WebViewActivity实例
     */
	PayFailRunnable(WebViewActivity activity)
	{
		this.activity = activity;
	}

     /**
      * 执行串
      */
	@Override
	public void run()
	{
		WebViewActivity.payListener.onPayFail();
	}
}
