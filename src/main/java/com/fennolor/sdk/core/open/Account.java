package com.fennolor.sdk.core.open;

/**
 * The account logged in through the channel SDK; null in SDKBase until a login sets it.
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
