/*
 * Bound Android service that, once start is called, waits 5 seconds and then ticks every 15
 * seconds. On each tick it checks whether the app is in the foreground and calls
 * UploadLog.uniSendLog only when it is and isScreen is false. Clients reach the service through
 * ZlBinder.getService. onDestroy cancels the timer and then calls UploadLog.sendLog once.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LogService extends Service {

	private final static int PERIOD = 15000; 
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	public static final String TAG = LogService.class.getSimpleName();
	/**
	 * isHome is overwritten on every tick from the foreground check; isScreen changes only through
	 * setScreen.
	 */
	boolean isHome = false;
	boolean isScreen = false;

	/**
	 * Both fields are nulled so the next start builds a fresh Timer and TimerTask, since a
	 * cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ZlBinder();
	}

	@Override
	public void onCreate() {
	    Log.i(TAG, "LogService onCreate ... ");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
	    Log.i(TAG, "LogService onDestroy ... ");
		stopTimer();
		UploadLog.getInstance().sendLog();
		super.onDestroy();
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	public void setScreen(boolean isScreen) {
		this.isScreen = isScreen;
	}

	public void start() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					boolean isForeground = SystemUtil
							.isAppOnForeground(LogService.this);
					setHome(!isForeground);
					if (!isHome && !isScreen) {
						Log.i(TAG,"LogService TimerTask ....");
						UploadLog.getInstance().uniSendLog();
					}
				}
			};
		}
		// java.util.Timer refuses a TimerTask that is already scheduled, so start is meant to run
		// once per stopTimer.
		mTimer.schedule(mTimerTask, 5 * 1000, PERIOD);
	}

	public class ZlBinder extends Binder {

		public LogService getService() {
			return LogService.this;
		}

	}
}
