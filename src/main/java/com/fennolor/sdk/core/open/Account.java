package com.fennolor.sdk.core.open;

/**
 * The account that SDKBase.getAccount gives while FennoLorSDK has one logged in.
 */
public class Account {
	private final String mExtInfo;

	public Account(String extInfo) {
		mExtInfo = extInfo;
	}

	public String getExtInfo() {
		return mExtInfo;
	}
}
