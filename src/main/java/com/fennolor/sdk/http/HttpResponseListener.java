/*
 * Receiver that a caller hands over with a server request to learn its outcome.
 */
package com.fennolor.sdk.http;

/** 服务器应答：onResponse 收到应答正文，onError 收到错误（字符串资源名或说明） */
public interface HttpResponseListener {
	void onResponse(String response);

	void onError(String msg);
}
