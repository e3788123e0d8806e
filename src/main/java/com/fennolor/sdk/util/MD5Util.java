/*
 * Computes MD5 digests of strings, either as lowercase hex text or as raw bytes. Errors are logged
 * and do not propagate to the caller.
 */
package com.fennolor.sdk.util;

import java.security.MessageDigest;

public class MD5Util {
	private static final String TAG = "MD5Util";

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9","a", "b", "c", "d", "e", "f" };

    public static String MD5Encode(String origin, String charSet ) {
        String resultString = null;
        try {
            // resultString already holds the input, so if hashing fails later (for example, an
            // unsupported charset name), the input text is returned. A null origin fails here and
            // returns null.
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
             // A null or empty charset hashes the platform default encoding of the string.
             if( charSet == null || "".equals(charSet) ) {
            	 resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
             } else {
            	 resultString = byteArrayToHexString(md.digest(resultString.getBytes(charSet)));
             }
        } catch (Exception e) {
            e.printStackTrace();
        	LogUtil.LogE(TAG+"MD5Encode Exception",e);
        }
        return resultString;
    }
    public static byte[] MD5EncodeBytes(String data) {
        try {
            data = new String(data);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Returns the 16 raw digest bytes of the default-charset encoding. It returns null on
            // failure, including for null data.
            return md.digest(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG+"MD5Encode Exception",e);
        }
        return null;
    }

    
    private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Maps the signed byte to the range 0..255 and emits two hex digits, so each byte always
		// yields two characters and a digest yields 32. For example, byte -1 gives n=255, d1=15,
		// d2=15, "ff", and byte 10 gives "0a".
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}
}
