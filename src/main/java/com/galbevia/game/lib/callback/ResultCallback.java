/*
 * Receives the outcome of a request: either a failure, or success with the response text.
 */
package com.galbevia.game.lib.callback;

/**
 * 请求结果回调
 */
public interface ResultCallback
{
	void onFailure();

	void onSuccess(String response);
}
