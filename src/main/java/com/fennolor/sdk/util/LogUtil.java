/*
 * Wraps Android's Log under one fixed tag, gated by two static switches. Debug output needs both
 * switches on, while error and info output need only bLog.
 */
package com.fennolor.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Affects only LogD and is changed through setbDebugLog.
     */
    private static boolean bDebug = true;
    private static boolean bLog = true;

    private static final String targets = "zulongsdk";


    public static void LogD(String inputContent) {
        if( bDebug && bLog ) {
            Log.d(targets, inputContent);
        }
    }

    public static void LogE(String errContent) {
        if( bLog ) {
            Log.e(targets, errContent);
        }
    }

    /*
        If it is the error condition, it can print stackTrace
    */
    public static void LogE(String errContent, Exception e) {
        if( bLog ) {
            Log.e(targets, errContent, e);
            // Also prints to standard error, in addition to the trace that Log.e records.
            e.printStackTrace();
        }
    }

    public static void LogI(String infoContent) {
        if( bLog ) {
            Log.i(targets, infoContent);
        }
    }
    public static boolean isbLog()
    {
        return bLog;
    }
    public static void setbDebugLog( boolean b )
    {
        bDebug = b;
    }
    public static void setbLog( boolean b )
    {
        bLog = b;
    }

}
