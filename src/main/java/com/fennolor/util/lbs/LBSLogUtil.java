package com.fennolor.util.lbs;

import android.util.Log;

/**
 * Logs of the map layer under one tag, dropped unless setDebug(true) has been called.
 */
public class LBSLogUtil {
	private static final String TAG = "LBSSDK";
	private static boolean mDebug;

	public static void LogI(String msg) {
		if (mDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void LogE(String msg) {
		if (mDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void setDebug(boolean debug) {
		mDebug = debug;
	}
}
