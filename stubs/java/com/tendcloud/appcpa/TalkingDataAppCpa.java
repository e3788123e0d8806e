package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData ad-tracking SDK (an ad service, not rebuilt): init only records
 * the ids it was given.
 */
public class TalkingDataAppCpa {
	public static String appId;
	public static String channelId;

	public static void init(Context context, String appId, String channelId) {
		TalkingDataAppCpa.appId = appId;
		TalkingDataAppCpa.channelId = channelId;
		Log.i("TalkingDataAppCpa", "init " + appId + " " + channelId);
	}
}
