/*
 * Receives the cancel-bill reply only to log it; errors are ignored and the stored Activity is
 * never read.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.LogUtil;

public class CancelBillResponse implements HttpResponseListener {
	/**
	 * Static, so each new instance replaces the Activity for all instances.
	 */
	private static Activity mContext = null;

	public CancelBillResponse(Activity context) {

		mContext = context;
	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("CancelBillResponse=" + response);
	}
}
