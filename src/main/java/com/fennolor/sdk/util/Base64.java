/*
 * Thin wrapper over java.util.Base64 that encodes without line breaks and decodes line-wrapped
 * input.
 */
package com.fennolor.sdk.util;

/** 标准 Base64 编解码（不换行） */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		// The MIME decoder skips line separators and other characters outside the alphabet, so
		// wrapped key text decodes too.
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
