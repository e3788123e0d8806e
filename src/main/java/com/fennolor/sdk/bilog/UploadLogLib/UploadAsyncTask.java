package com.fennolor.sdk.bilog.UploadLogLib;

import android.util.Log;

class UploadAsyncTask extends BiAsyncTask {

	final UploadLog uploadLog;
	
	UploadAsyncTask(UploadLog log){
		uploadLog = log;
	}
	
	@Override
	protected boolean executeTask() {
		return uploadLog.syncSendLog();
	}

	/**
	 * Finished when no message queue exists or the queue is empty; otherwise sending continues.
	 */
	@Override
	protected boolean isTaskFinish() {
		// The worker thread starts in the super constructor, before uploadLog is set.
		if (uploadLog == null || uploadLog.msgOperation == null) return true;
		Log.i(UploadLog.TAG, "msgOperation.isEmpty()="+uploadLog.msgOperation.isEmpty());
		return uploadLog.msgOperation==null || uploadLog.msgOperation.isEmpty();
	}
}
