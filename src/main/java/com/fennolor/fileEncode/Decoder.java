package com.fennolor.fileEncode;

/**
 * Decoder of the encoded app-data asset. The encoding is not given here, so it decodes nothing
 * and answers "" (no asset ships; the platforms get their ids through ZLThirdParty.init).
 */
public class Decoder {
    public static String decode(String str) {
        return "";
    }
}
