/*
 * Runs a one-second countdown on one Android Button at a time, shown as the remaining count
 * followed by a caller-given suffix, then restores it with an end title. All state is static, so a
 * new startTimer first calls stopTimer, which cancels the pending Runnable and restores any
 * earlier button before the new one is taken over. The Handler is created on the calling thread,
 * so startTimer needs a thread with a Looper, normally the main thread.
 */
package com.fennolor.sdk.util;

import android.os.Handler;
import android.widget.Button;

/**
 * 
 * 倒计时控制类，主要操作对象：被控件
 */
public class ButtonTimerUtil {
    private static final String TAG = "ButtonTimerUtil";
    static int mtimers = -1;
    public static boolean timer_running_flag = false;
    static Handler mHander;
    static Runnable mTimer;
    private static Button curButton;
    private static String endStr;

    public static void startTimer(final Button curButton, int seconds, final String timeString,
            final String endTitle) {
        // Clearing first means two countdowns never share mHander or mTimer; the previous button
        // is re-enabled with its own endStr.
        stopTimer();

        mtimers = seconds;
        mHander = new Handler();

        ButtonTimerUtil.curButton = curButton;
        ButtonTimerUtil.endStr = endTitle;

        mTimer = new Runnable() {

            @Override
            public void run() {
                // The count includes zero, so seconds = 3 shows 3, 2, 1 and 0, one per second, and
                // the button comes back enabled after about four seconds.
                if (mtimers >= 0) {
                    curButton.setEnabled(false);
                    curButton.setText(mtimers + timeString);

                    mtimers--;
                    mHander.postDelayed(mTimer, 1000);

                    LogUtil.LogD("cur left time: " + mtimers);

                } else {
                    mtimers = -1;
                    curButton.setEnabled(true);
                    curButton.setText(endTitle);

                    ButtonTimerUtil.stopTimer();
                }
            }
        };

        mHander.postDelayed(mTimer, 0);
        timer_running_flag = true;
    }

    public static void stopTimer() {
        if (mHander != null) {
            mHander.removeCallbacks(mTimer);
            mHander = null;
        }
        if (mTimer != null) {
            mTimer = null;
        }
        if (curButton != null) {
            curButton.setEnabled(true);
            curButton.setText(endStr);
            curButton = null;
        }
        mtimers = -1;
        timer_running_flag = false;
    }

}
