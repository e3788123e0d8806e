package com.fennolor.util.live;

import android.util.Log;

/**
 * Log output of the live part under one tag; off until setDebug(true) (action setPrintLog).
 */
public class LiveLogUtil {
	private static final String TAG = "LiveSDK";
	private static boolean bDebug = false;

	public static void LogI(String msg) {
		if (bDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void LogE(String msg) {
		if (bDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void setDebug(boolean debug) {
		bDebug = debug;
	}
}
