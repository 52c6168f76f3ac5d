/*
 * Object meant for exposure to WebView JavaScript. Its only script-callable method is toString,
 * which returns a fixed name, and the context argument is not stored.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * js注入对象
 */
class JsInjectedObject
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
	public JsInjectedObject(WebViewActivity activity, Context context) 
	{
		this.activity = activity;
	}

    /**
     * 取注入对象字符串
     *
     * @return 注入对象字符串
     */
	@JavascriptInterface
	@Override
	public String toString()
	{
		return "injectedObject";
	}
}
