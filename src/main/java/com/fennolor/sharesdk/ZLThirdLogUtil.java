/*
 * Wraps android.util.Log under one fixed tag and drops every message unless setIsDebug(true) has
 * been called.
 */
package com.fennolor.sharesdk;

import android.util.Log;

public class ZLThirdLogUtil {
    
    private static final String TAG = "ZLThirdSDK";

    /**
     * Static and shared by all callers, so one setIsDebug call switches every level at once; it
     * starts false.
     */
    private static boolean mDebug;

    public static void logD(String aMsg) {
        if (mDebug) {
            Log.d(TAG, aMsg);
        }
    }

    public static void logI(String aMsg) {
        if (mDebug) {
            Log.i(TAG, aMsg);
        }
    }

    public static void logW(String aMsg) {
        if (mDebug) {
            Log.w(TAG, aMsg);
        }
    }

    public static void logE(String aMsg) {
        if (mDebug) {
            Log.e(TAG, aMsg);
        }
    }

    public static void setIsDebug(boolean aDebug) {
        mDebug = aDebug;
    }
}
