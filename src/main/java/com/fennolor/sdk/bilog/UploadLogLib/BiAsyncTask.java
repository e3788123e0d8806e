/*
 * Runs a subclass's executeTask over and over on one background thread, which parks on its own
 * monitor when isTaskFinish reports true or after too many consecutive failures. execute wakes the
 * parked thread with notifyAll, or starts a new thread if the old one has ended. The thread loops
 * forever; it only waits and never exits.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.util.Log;

public abstract class BiAsyncTask {

	private static final String TAG = "BiAsyncTask";
	private Thread mTaskThread;
	/**
	 * Consecutive failures allowed before the thread parks unconditionally; the no-argument
	 * constructor uses 10.
	 */
	int mRetryTimes;// 任务执行失败重试次数

	public BiAsyncTask() {
		mRetryTimes = 10;
		createTaskThread();
	}

	public BiAsyncTask(int number) {
		mRetryTimes = number;
		createTaskThread();
	}

	private void createTaskThread() {
		synchronized (this) {
			Log.i(TAG, "create new thread");
			mTaskThread = new Thread(new Runnable() {
				int num = 0;

				@Override
				public void run() {
					while (true) {
						waitForResume();
						boolean result = executeTask();
						// A success resets the count. With a limit of 10, the eleventh failure in
						// a row makes num 11 > 10, so the thread waits until execute is called and
						// then counts again from zero.
						if (!result) {
							num++;
						} else {
							num = 0;
						}
						if (num > mRetryTimes) {
							waitForResumeNoCheck();
							Log.d(TAG,
									"execute task failed over " + mRetryTimes
											+ " times");
							num = 0;
						}
						Log.d(TAG, "threadId:" + Thread.currentThread().getId());
					}
				}
			});
			mTaskThread.start();
		}
	}

	/**
	 * notifyAll needs the mTaskThread monitor held, and it only wakes the worker if the worker is
	 * waiting on that monitor.
	 */
	private void resume() {
		synchronized (mTaskThread) {
			mTaskThread.notifyAll();
		}
	}

	final void waitForResume() {
		synchronized (mTaskThread) {
			if (isTaskFinish()) {
				try {
					mTaskThread.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	final void waitForResumeNoCheck() {
		synchronized (mTaskThread) {
			try {
				mTaskThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void execute() {
		synchronized (this) {
			if (mTaskThread.isAlive()) {
				Log.i(TAG, "use local thread");
				resume();
			} else {
				Log.i(TAG, "use new thread");
				createTaskThread();
			}
		}
	}

	public Thread getThread() {
		return mTaskThread;
	}

	protected abstract boolean executeTask();

	protected abstract boolean isTaskFinish();

}
