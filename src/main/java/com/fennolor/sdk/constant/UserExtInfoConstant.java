/*
 * Holds one extension string in a static field. It is empty until set, each set replaces it, and
 * get returns the latest value.
 */
package com.fennolor.sdk.constant;

/**
 * 接入方通过 FennoLorSDK.setUserAuanyExtInfo 设置的扩展参数，游客升级与用户中心请求中作 ext_from_auany 发送。
 */
public class UserExtInfoConstant {
	private static String userAuanyExtInfoStr = "";

	public static void setUserAuanyExtInfoStr(String extInfoStr) {
		userAuanyExtInfoStr = extInfoStr;
	}

	public static String getUserAuanyExtInfoStr() {
		return userAuanyExtInfoStr;
	}
}
