/*
 * Dismiss listener for the notice dialog; onDismiss does nothing.
 */
package com.galbevia.game.lib.util;

/**
 * 关闭对话框监听器
 */
class NoticeCloseListener
	implements DialogListener
{
	final NoticeResultHandler parent;

	NoticeCloseListener(NoticeResultHandler parent)
	{
		this.parent = parent;
	}

	@Override
	public void onDismiss()
	{

	}
}
