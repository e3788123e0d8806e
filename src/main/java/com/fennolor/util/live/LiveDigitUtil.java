/*
 * Converts byte arrays to and from hexadecimal strings, two characters per byte.
 */
package com.fennolor.util.live;

public class LiveDigitUtil {
	
	/**
	 * Returns null for a null or empty array. Masking with 0xFF turns negative bytes into 0–255,
	 * so -1 becomes "ff", and 0x0A gives "a", which is padded to "0a". Output is lower case.
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
		return stringBuilder.toString();
	}
	
	// Expects an upper-case hex digit
	private static byte charToByte(char c) {  
        // Digits fall below 'A', so c - 'A' is negative for them and c - '0' is used.
        return (byte) (c - 'A' >= 0 ? c - 'A' + 10 : c - '0');  
    }

	public static byte[] hexStringToBytes(String hexString) throws Exception {
		if (hexString == null || hexString.equals("")) {  
            return null;  
        } 
		if (hexString.length() % 2 != 0) { 
            throw new Exception("hexString invalid");
        }  
        // Upper-casing lets lower-case input work: "0a" becomes "0A", which gives 0 << 4 | 10 =
        // 10.
        hexString = hexString.toUpperCase();  
        int len = hexString.length() / 2;  
        char[] hexChars = hexString.toCharArray();  
        byte[] d = new byte[len];  
        for (int i = 0; i < len; i++) {  
            int pos = i * 2;  
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));  
        }  
        return d; 
	}
}
