/*
 * Handler that turns RequestTask messages into calls on the poster's current callback. what 0
 * calls onFailure, 1 calls onSuccess with obj as the response string, and any other value is
 * ignored.
 */
package com.galbevia.game.lib.util;

import android.os.Handler;
import android.os.Message;

/**
 * 响应处理器
 */
class ResponseHandler
    extends Handler
{
    /**
     * HttpPoster实例
     */
    final HttpPoster requester;
    
    /**
     * 构造函数
     *
     * @param requester HttpPoster实例
     */
    ResponseHandler(HttpPoster requester)
    {
        this.requester = requester;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
                this.requester.callback.onFailure();
                break;
            case 1:
                this.requester.callback.onSuccess((String)message.obj);
                break;
        }
    }
}
