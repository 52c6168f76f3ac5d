/*
 * Wraps an AlertDialog.Builder to build a titled message dialog with one positive button. Call
 * setup before create, because create uses whatever the builder holds at that moment.
 */
package com.galbevia.game.lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带确定按钮的提示对话框
 */
public class AlertDialogHelper
{
	private final AlertDialog.Builder builder;

	public AlertDialogHelper(Context context)
	{
		this.builder = new AlertDialog.Builder(context);
	}

	/**
	 * @param cancelable 能否取消
	 * @param title 标题
	 * @param message 内容
	 * @param listener 确定按钮监听器，可为null
	 */
	public void setup(boolean cancelable, String title, String message, DialogInterface.OnClickListener listener)
	{
		// A null listener makes the button just close the dialog.
		this.builder.setCancelable(cancelable).setTitle(title).setMessage(message).setPositiveButton("确定", listener);
	}

	public AlertDialog create()
	{
		return this.builder.create();
	}
}
