/*
 * Sends a form POST off the main thread and delivers the outcome to a ResultCallback. post stores
 * the callback, builds an OkHttp client and a request whose single form field "data" holds the
 * payload, then starts a RequestTask on a new thread. That task sends a Message to handler, and
 * ResponseHandler maps its what value to callback.onSuccess or onFailure. Because callback is one
 * shared field, a second post on the same instance replaces the callback that the first reply will
 * reach.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galbevia.game.Logger;
import com.galbevia.game.lib.callback.ResultCallback;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 发送HTTP POST请求
 */
public class HttpPoster
{
    /**
     * 回调函数
     */
	ResultCallback callback;

    /**
     * 成功代码
     */
	final int successCode = 1;

    /**
     * 失败代码
     */
	final int failCode = 0;

    /**
     * 消息处理器
     */
	public Handler handler;

    /**
     * 构造函数
     */
	public HttpPoster()
	{
		handler = new ResponseHandler(this);
	}

    /**
     * 创建SSL Socket工厂
     *
     * @return SSL Socket工厂
     */
	public static SSLSocketFactory createSslSocketFactory()
	{
		// Returns null when getting or initialising the TLS context throws, because the exception
		// is caught here.
		SSLSocketFactory ssf = null;
		try
		{
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			ssf = sc.getSocketFactory();
		}
		catch (Exception e)
		{

		}
		return ssf;
	}

    /**
     * 发送post请求
     *
     * @param context 上下文对象
     * @param url 请求地址
     * @param data 请求数据
     * @param callback 回调函数
     */
	public void post(Context context, String url, String data, ResultCallback callback)
	{
		// The same Message goes to the worker task, or is sent straight to the handler with
		// failCode if building the request throws.
		Message message = new Message();
		try
		{
			this.callback = callback;

			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS) //设置读取超时时间
					.build();

			FormBody formBody = new FormBody.Builder().add("data", data).build();

			Request request = new Request.Builder().url(url).post(formBody).build();

			Logger.debug("url = " + url);

			new Thread(new RequestTask(this, client, request, context, message)).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			message.what = failCode;
			this.handler.sendMessage(message);
		}
	}
}
