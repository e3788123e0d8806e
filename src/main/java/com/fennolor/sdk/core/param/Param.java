package com.fennolor.sdk.core.param;

/**
 * One value of the "init" section of assets/UniSDK.config.
 */
public class Param {
	private final String mValue;

	public Param(String value) {
		mValue = value;
	}

	public String getStringValue() {
		return mValue;
	}
}
