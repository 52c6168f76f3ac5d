/*
 * Callback that NoticeDialog runs each time its dialog is dismissed.
 */
package com.galbevia.game.lib.util;

/**
 * 对话框关闭监听
 */
interface DialogListener
{
	void onDismiss();
}
