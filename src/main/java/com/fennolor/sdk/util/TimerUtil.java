/*
 * Runs one countdown at a time on an Android Handler, with the handler, tick runnable and
 * remaining time held in static fields. startTimer cancels any earlier timer and posts the first
 * tick; each tick calls the listener and reposts after perTime seconds until the remaining time
 * drops below zero.
 */
package com.fennolor.sdk.util;

import android.os.Handler;

import com.fennolor.sdk.http.ZLTimeCallbackListener;

public class TimerUtil {
	private static final String TAG = "TimerUtil";
	static Handler mHander;
	static Runnable mTimer;
	static float mtimers = -1; // 剩余时长

	/**
	 * With perTime 1 and toTimer 3, ticks run at remaining 3, 2, 1 and 0, then onStopTimer fires
	 * on the next run.
	 */
	public static void startTimer(final float perTime, float toTimer,
			final ZLTimeCallbackListener listener) {
		stopTimer();
		mtimers = toTimer; // 剩余时长
		mHander = new Handler();
		mTimer = new Runnable() {
			public void run() {
				if (mtimers >= 0) {
					listener.onPerTimeChange();
					// The listener may have stopped this timer (or started another) in its tick.
					if (mTimer != this) {
						return;
					}
					mtimers = mtimers - perTime;
					mHander.postDelayed(mTimer, (long) (perTime * 1000));
					LogUtil.LogD("cur left time: " + mtimers);
				} else {
					mtimers = -1;
					listener.onStopTimer();
					stopTimer();
				}
			}
		};
		mHander.postDelayed(mTimer, 0);
		listener.onStartTimer();
	}

	public static void stopTimer() {

		if (mHander != null) {
			mHander.removeCallbacks(mTimer);
			mHander = null;

		}
		if (mTimer != null) {
			mTimer = null;
		}
		mtimers = -1;
	}
}
