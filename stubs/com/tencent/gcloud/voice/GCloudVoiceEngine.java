package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the voice chat service's engine: one instance that logs that it was initialised.
 */
public class GCloudVoiceEngine {
	public static final String TAG = "GCloudVoiceEngine";
	private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	public int init(Context context, Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getSimpleName());
		return 0;
	}
}
