/*
 * Single-method receiver that carries a numeric result code and text to the integrating code.
 */
package com.fennolor.sdk.http;

/** SDK 回调给接入方的结果：状态码与信息 */
public interface ZLCallbackListener {
	void onResponse(int code, String msg);
}
