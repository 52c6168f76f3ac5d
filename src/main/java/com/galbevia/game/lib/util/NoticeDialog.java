/*
 * Shows a notice with a title, content and a close button, and adds a view button when the notice
 * has a url. It tells its DialogListener whenever the dialog is dismissed. init must run before
 * show, because show uses the dialog that init creates.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * 公告对话框：标题、内容，有链接时可打开链接
 */
class NoticeDialog
{
	private final Activity activity;
	private final DialogListener listener;
	private AlertDialog dialog;

	NoticeDialog(Activity activity, DialogListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	void init()
	{
		this.dialog = new AlertDialog.Builder(this.activity).setNegativeButton("关闭", null).create();
		// Fires on every dismissal, whether by the close button, the view button or cancelling.
		this.dialog.setOnDismissListener(dialog -> this.listener.onDismiss());
	}

	void show(Map notice)
	{
		this.dialog.setTitle((String) notice.get("title"));
		this.dialog.setMessage((String) notice.get("content"));
		final String url = (String) notice.get("url");
		// An empty or missing url leaves out the view button, which would open the link.
		if (!TextUtils.isEmpty(url))
		{
			this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, "查看",
					(dialog, which) -> this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
		}
		this.dialog.show();
	}
}
