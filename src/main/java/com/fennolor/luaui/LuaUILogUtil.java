package com.fennolor.luaui;

import android.util.Log;

/**
 * Logs of the Lua view layer under one tag, dropped unless setDebug(true) has been called.
 */
public class LuaUILogUtil {
	private static final String TAG = "LuaUI";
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
