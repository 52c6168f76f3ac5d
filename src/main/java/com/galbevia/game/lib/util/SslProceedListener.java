package com.galbevia.game.lib.util;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * 对话框继续执行按钮监听器
 */
class SslProceedListener
	implements DialogInterface.OnClickListener
{
    /**
     * WebViewActivity实例
     */
	final WebViewActivity activity;
	
    /**
     * SSL处理器
     */
	private final SslErrorHandler sslHandler;

    /**
     * 构造函数
     *
     * @param activity WebViewActivity实例
     * @param sslHandler SSL处理器
     */
	SslProceedListener(WebViewActivity activity, SslErrorHandler sslHandler)
	{
		this.activity = activity;
		this.sslHandler = sslHandler;
	}

    /**
     * 点击处理函数
     *
     * @param dialog 对话框实例
     * @param which 对话框选项
     */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Proceeding accepts the certificate despite the SSL error, and the WebView continues
		// loading the resource.
		this.sslHandler.proceed();
	}
}
