/*
 * Runnable that reports a successful payment through the static WebViewActivity.payListener; run
 * reads no state from the stored activity.
 */
package com.galbevia.game.lib.util;

/**
 * 支付成功
 */
class PaySuccessRunnable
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
	PaySuccessRunnable(WebViewActivity activity)
	{
		this.activity = activity;
	}

    /**
     * 执行串
     */
	@Override
	public void run()
	{
		WebViewActivity.payListener.onPaySuccess();
	}
}
