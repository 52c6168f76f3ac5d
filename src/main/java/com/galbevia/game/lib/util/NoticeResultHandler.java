/*
 * Handles the reply to the second init request. When "result" is 1, it copies type, title, content
 * and url into a map and shows them in a NoticeDialog. Result 0, any other value, a failure
 * callback and bad JSON all do nothing.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.content.Context;

import com.galbevia.game.lib.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告请求处理器
 */
class NoticeResultHandler
	implements ResultCallback
{
	private final Context context;
	final InitResultHandler initHandler;

	NoticeResultHandler(InitResultHandler parent, Context context)
	{
		this.initHandler = parent;
		this.context = context;
	}

	@Override
	public void onFailure()
	{

	}

	@Override
	public void onSuccess(String response)
	{
		try
		{
			JSONObject resultData = new JSONObject(response);
			int result = resultData.optInt("result");

			if (0 == result)
			{

			}
			else if (1 == result)
			{
				Map eventData = new HashMap();

				eventData.put("type", resultData.optString("type"));
				eventData.put("title", resultData.optString("title"));
				eventData.put("content", resultData.optString("content"));
				eventData.put("url", resultData.optString("url"));

				// The context passed through from InitResultHandler must be an Activity, or this
				// cast throws a ClassCastException outside the JSONException catch.
				NoticeDialog noticeDialog = new NoticeDialog((Activity) context, new NoticeCloseListener(this));

				noticeDialog.init();
				noticeDialog.show(eventData);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
