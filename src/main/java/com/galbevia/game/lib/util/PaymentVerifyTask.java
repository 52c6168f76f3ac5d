/*
 * Background task that checks a payment with the server and then closes the payment activity. run
 * executes the prepared request synchronously. Only an HTTP success whose body is non-empty JSON
 * with "result" 1 records the payment with the Tracking SDK and reports success; every other
 * outcome, including I/O errors, reports failure. Each path ends by calling finish on the
 * activity, so the activity's orderId and payAmount must be set before the task starts.
 */
package com.galbevia.game.lib.util;

import android.os.Message;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付校验任务
 */
class PaymentVerifyTask
	implements Runnable
{
    /**
     * WebViewActivity实例
     */
	final WebViewActivity activity;
	
    /**
     * OKHTTP客户端
     */
	private final OkHttpClient client;
	
    /**
     * OKHTTP请求对象
     */
	private final Request request;
	
    /**
     * 消息对象
     */
	private Message message;

    /**
     * 构造函数
     * 
     * @param activity WebViewActivity实例
     * @param client OKHTTP客户端
     * @param request OKHTTP请求对象
     */
	PaymentVerifyTask(WebViewActivity activity, OkHttpClient client, Request request)
	{
		this.activity = activity;
		this.client = client;
		this.request = request;
	}

    /**
     * 执行串
     */
	@Override
	public void run()
	{
		try
		{
			this.message = new Message();
			Response response = this.client.newCall(this.request).execute();
			if (response.isSuccessful())
			{
				// body().string() reads and closes the body, so only the unsuccessful branch
				// closes the response explicitly.
				String result = response.body().string();
				if ((result != null) && (!TextUtils.isEmpty(result)))
				{
					try
					{
						JSONObject resultData = new JSONObject(result);
						int code = resultData.optInt("result");

						if (1 == code)
						{
							// Passes the raw response text, a fixed "default" label and currency
							// CNY along with the activity's payAmount.
							Tracking.setPayment(result, "default", "CNY", this.activity.payAmount);

							this.activity.reportPaySuccess(this.activity.orderId);

							this.activity.finish();
						}
						else
						{
							this.activity.reportPayFailure(this.activity.orderId);

							this.activity.finish();
						}
					}
					catch (JSONException e)
					{
						this.activity.reportPayFailure(this.activity.orderId);

						this.activity.finish();
					}
				}
				else
				{
					this.activity.reportPayFailure(this.activity.orderId);

					this.activity.finish();
				}
			}
			else
			{
				response.close();
				this.activity.reportPayFailure(this.activity.orderId);

				this.activity.finish();
			}
		}
		catch (IOException e)
		{
			this.activity.reportPayFailure(this.activity.orderId);

			this.activity.finish();
		}
	}
}
