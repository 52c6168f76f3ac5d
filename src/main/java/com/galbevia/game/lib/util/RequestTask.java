/*
 * Worker run on its own thread by HttpPoster.post. It executes the request synchronously, decrypts
 * a non-empty body with ResponseDecryptor, and sends the given Message to the poster's handler.
 * what is successCode, with the decrypted text in obj, only when the call succeeds and both the
 * raw and decrypted text are non-empty. An HTTP error, an empty body, an empty decryption result
 * or an IOException each send failCode with no obj.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galbevia.game.Logger;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求任务
 */
class RequestTask
	implements Runnable
{
    /**
     * HttpPoster实例
     */
	final HttpPoster requester;
	
    /**
     * HTTP客户端
     */
	private final OkHttpClient client;
	
    /**
     * 请求
     */
	private final Request request;
	
    /**
     * 上下文
     */
	private final Context context;
	
    /**
     * 消息
     */
	private final Message message;

    /**
     * 构造函数
     *
     * @param requester HttpPost请求器
     * @param client HTTP客户端
     * @param request 请求
     * @param context 上下文
     * @param message 消息
     */
	RequestTask(HttpPoster requester, OkHttpClient client, Request request, Context context, Message message)
	{
		this.requester = requester;
		this.client = client;
		this.request = request;
		this.context = context;
		this.message = message;
	}

    /**
     * 执行串
     */
	@Override
	public void run()
	{
		try
		{
			Response response = this.client.newCall(this.request).execute();
			if (response.isSuccessful())
			{
				String result = response.body().string();

				Logger.debug("result解密前 = " + result);

				if ((result != null) && (!TextUtils.isEmpty(result)))
				{
					result = ResponseDecryptor.decrypt(this.context, result);

					if ((result != null) && (!TextUtils.isEmpty(result)))
					{
						Logger.debug("result解密后 = " + result);

						this.message.what = this.requester.successCode;
						this.message.obj = result;
						// This Message is the one created in post, so it must not be sent again
						// after this call.
						this.requester.handler.sendMessage(this.message);
					}
					else
					{
						this.message.what = this.requester.failCode;
						this.requester.handler.sendMessage(this.message);
					}
				}
				else
				{
					this.message.what = this.requester.failCode;
					this.requester.handler.sendMessage(this.message);
				}
			}
			else
			{
				// Non-successful responses are closed directly because their body is never read.
				response.close();
				Logger.info("请求失败");
				this.message.what = this.requester.failCode;
				this.requester.handler.sendMessage(this.message);
			}
		}
		catch (IOException e)
		{
			Logger.info("请求异常");
			this.message.what = this.requester.failCode;
			this.requester.handler.sendMessage(this.message);
			e.printStackTrace();
		}
	}
}
