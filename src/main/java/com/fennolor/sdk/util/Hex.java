/*
 * Converts between bytes and lowercase hex text, two characters per byte with the high nibble
 * first.
 */
package com.fennolor.sdk.util;

/** 字节与小写十六进制字符的互转 */
public class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static char[] encodeHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// A byte is signed, so the shift can fill with ones; the mask keeps four bits, and
			// 0xff becomes 'f' then 'f'.
			out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[data[i] & 0xf];
		}
		return out;
	}

	public static String encodeHexStr(byte[] data) {
		return new String(encodeHex(data));
	}

	public static byte[] decodeHex(char[] data) {
		// Each byte needs two characters, so an odd length cannot be split into pairs.
		if ((data.length & 1) != 0) {
			throw new IllegalArgumentException("odd number of hex characters");
		}
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			// The pair "1a" combines as 1 shifted left by 4, or'd with 10, giving 26.
			out[i] = (byte) ((Character.digit(data[2 * i], 16) << 4) | Character.digit(data[2 * i + 1], 16));
		}
		return out;
	}
}
