/*
 * No-argument signal telling the caller it can go on with its request.
 */
package com.fennolor.sdk.http;

/** 签名已取得，可以继续请求 */
public interface ZLGetHttpInfoCallbackListener {
	void onResponse();
}
