/*
 * Handles the reply to an init request by branching on its "result" field, then shows any saved
 * notice text. Result 2 writes the "msg" text to a hidden .info.txt on external storage when code
 * is 1, or deletes that file when code is 2. Result 0 shows msg in an alert. Result 1 writes
 * init.txt only when it does not yet exist, then posts the same data to the init URL again, with
 * NoticeResultHandler receiving that reply. After every branch, including unparseable JSON, an
 * existing .info.txt is read and shown in a dialog.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Environment;

import com.galbevia.game.Logger;
import com.galbevia.game.lib.config.ApiConfig;
import com.galbevia.game.lib.callback.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求处理器
 */
public class InitResultHandler
	implements ResultCallback
{
	private final Context context;
	private final String data;

	public InitResultHandler(Context context, String data)
	{
		this.context = context;
		this.data = data;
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
			Logger.info("初始化结果：" + response);

			// optInt yields 0 when "result" is absent or not numeric, so such replies take the
			// result 0 branch and show msg.
			int result = resultData.optInt("result");

			if (2 == result)
			{
				int code = resultData.optInt("code");
				String msg = resultData.optString("msg");

				if (1 == code)
				{
					try
					{
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

							File filePathFile = new File(filePath);
							if (!filePathFile.exists())
							{
								filePathFile.mkdirs();
							}

							// The leading dot hides the file from ordinary listings, and the same
							// path is read back at the end of this method.
							String infoFilePath = filePathFile + "/" + ".info.txt";
							try (FileOutputStream outStream = new FileOutputStream(infoFilePath))
							{
								outStream.write(msg.getBytes());
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// Any code other than 1 or 2 leaves the file untouched.
						if ((2 == code) && (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
						{
							String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

							filePath = filePath + "/" + ".info.txt";

							File file = new File(filePath);
							if (file.exists())
							{
								file.delete();
								Logger.info("info文件已删除");
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else if (0 == result)
			{
				String msg = resultData.optString("msg");

				AlertDialogHelper dialogHelper = new AlertDialogHelper(context);
				dialogHelper.setup(false, "提示", msg, null);
				dialogHelper.create().show();
			}
			else if (1 == result)
			{
				try
				{
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
						filePath = filePath + "/" + "init.txt";

						File file = new File(filePath);
						// Because the write happens only when the file is absent, later result 1
						// replies never refresh init.txt.
						if (!file.exists())
						{
							file.createNewFile();

							try (FileOutputStream outStream = new FileOutputStream(filePath))
							{
								String content = InitInfoBuilder.build(context);
								byte[] buffer = content.getBytes();
								outStream.write(buffer);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// A new HttpPoster is used here because each poster holds a single callback, and
				// this handler is passed as the notice handler's parent.
				HttpPoster requester = new HttpPoster();
				requester.post(context, ApiConfig.initUrl, data, new NoticeResultHandler(this, context));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Reached even after a JSON parse error, so text saved by an earlier reply is still
		// displayed.
		String infoFile = "";

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

			filePath = filePath + "/" + ".info.txt";

			File file = new File(filePath);
			if (file.exists())
			{
				try (FileInputStream in = new FileInputStream(filePath))
				{
					// Reads the whole file in 1 KB chunks; bytes.toString decodes the result with
					// the platform default charset.
					int len = -1;
					byte[] buff = new byte[1024];
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					while ((len = in.read(buff)) != -1)
					{
						bytes.write(buff, 0, len);
					}
					infoFile = bytes.toString();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Because this is in finally, the dialog also appears when reading fails, and
					// then its message is empty since infoFile is only set after the loop
					// completes.
					AlertDialogHelper dialogHelper = new AlertDialogHelper(context);
					dialogHelper.setup(false, "提示", infoFile, null);
					dialogHelper.create().show();
				}
			}
		}
	}
}
