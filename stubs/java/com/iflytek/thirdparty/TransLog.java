/* Stand-in for iFlytek's transfer log, the companion DownloadThread logs through. */
package com.iflytek.thirdparty;

import android.util.Log;

final class TransLog {
    private static final String TAG = "TransLog";

    static void log(String msg) {
        Log.d(TAG, msg);
    }

    static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
