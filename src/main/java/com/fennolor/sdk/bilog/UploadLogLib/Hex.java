package com.fennolor.sdk.bilog.UploadLogLib;

/**
 * Lower-case hexadecimal text of bytes (an MD5 digest gives 32 characters).
 */
class Hex {
	static char[] encodeHex(byte[] data) {
		return com.fennolor.sdk.util.Hex.encodeHex(data);
	}
}
