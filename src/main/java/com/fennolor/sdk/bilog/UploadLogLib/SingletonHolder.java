/*
 * Builds the single UploadLog when first accessed; getInstance returns it.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

class SingletonHolder
{
	static UploadLog instance = new UploadLog();

	private SingletonHolder() {
	}
}
