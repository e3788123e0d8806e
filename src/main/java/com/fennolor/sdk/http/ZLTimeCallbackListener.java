/*
 * Three hooks a timer calls: at start, on each tick, and at stop.
 */
package com.fennolor.sdk.http;

/** TimerUtil 计时器的开始、每次计时与结束 */
public interface ZLTimeCallbackListener {
	void onStartTimer();

	void onStopTimer();

	void onPerTimeChange();
}
