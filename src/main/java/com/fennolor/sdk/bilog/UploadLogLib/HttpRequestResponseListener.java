package com.fennolor.sdk.bilog.UploadLogLib;

/**
 * Result of one BI-log request, called on the sending thread.
 */
interface HttpRequestResponseListener {
	void onResponse(String result, MsgInfo msgInfo);

	void onError(String error, MsgInfo msgInfo);
}
