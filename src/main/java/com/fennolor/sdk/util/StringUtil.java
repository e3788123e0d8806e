/*
 * Static string helpers for the SDK: building maps or hashtables from key/value varargs,
 * null-to-default formatting, regex and length checks on user input, URL query building, MD5 hex
 * digests and reading a stream into text. formatString is the shared rule that turns null into "",
 * used by the map builders here and by RSAUtil when it builds its JSON.
 */
package com.fennolor.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static final String TAG = "StringUtil";
	/**
     * 将一个数组转为Map（必须K-V成对出现!!）
     * @param params [key value].... 
     * @return Map
     */
	public static  Map  ofMap(String... params )
	{
	    // Always returns a map, never null; pairs are read as (key, value), an odd last element is
	    // dropped, and a repeated key keeps its last value.
	    Map map = new HashMap();
		if (params == null || params.length == 0) {
			LogUtil.LogE(TAG + "RSAEncode ofMap params is null or  size = 0!");
			return map;
        }
		int size = params.length / 2;
		for (int i = 0; i < size; i++) {
			map.put(formatString(params[2 * i]),formatString(params[2 * i + 1]));
		}
		return map;
	}
	
	/**
     * 将一个数组转为Hashtable（必须K-V成对出现!!）
     * @param params [key value].... 
     * @return Hashtable
     */
	public static Hashtable ofTable(String... params )
	{
	    // Hashtable throws on null keys or values, so formatString turning nulls into "" is what
	    // keeps put from failing on null input.
	    Hashtable table = new Hashtable();
		if (params == null || params.length == 0) {
			LogUtil.LogE(TAG + "ofTable params is null or  size = 0!");
			return table;
        }
		int size = params.length / 2;
		for (int i = 0; i < size; i++) {
			table.put(formatString(params[2 * i]),formatString(params[2 * i + 1]));
		}
		return table;
	}



	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only input counts as empty, since trim drops leading and trailing characters
		// up to U+0020.
		return ((str==null) || (str.trim().equals("")));
	}

	/**
	 * 判断字符串是否合法
	 * 
	 * @param str
	 * @return
	 */
	public static boolean checkLegal(String str) {
		if (StringUtil.isEmpty(str)) return false;
		// The anchors and {1} allow exactly one character in U+4E00 to U+9FA5, so "中" passes and
		// "中文" fails; the isEmpty check above keeps null out of the matcher.
		Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA5]{1}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	/**
	 * 判断用户敬请是否合法（是否为空，长度是否小于2）
	 * 
	 * @param str
	 * @param minLength
	 * @param maxLength
	 * @return
	 */
	public static boolean checkLength(String str, int minLength, int maxLength) {
		// Both bounds are inclusive and counted in UTF-16 chars; whitespace-only text fails even
		// when minLength is 0.
		if (StringUtil.isEmpty(str) || (str.length() < minLength)
				|| (str.length() > maxLength)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否为邮箱
	 * @param str
	 * @return
	 */
	public static boolean isEmailAddr(String str){
		// Any "@" anywhere counts, so "@" alone passes; null throws NullPointerException.
		if (str.contains("@")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否为IP
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isIP(String str) {
		Pattern pattern = Pattern
				.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
		return pattern.matcher(str).matches();
	}

	/**
	 * 检测字符串是否为数字
	 * @param str
	 * @return boolean ture of false
	 */
	public static boolean isNumberic(String str) {
		if (isEmpty(str))
			return false;
		// The pattern would accept "", but isEmpty has already rejected it; only ASCII digits
		// pass, so "-1", "1.5" and "12 " fail.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 判断是否为手机号码
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPhoneNumber(String str) {
		// Any digit string of any length counts as a phone number.
		return isNumberic(str);
	}

	/**
	 * 格式化String类型，如果为null，则返回""空字符串
	 * @param str
	 * @return String
	 */
	public static String formatString(String str) {
        if(str!=null)
        	return str;
        return "";
	}
	/**
	 * 如果为null，则返回""空字符串
	 * @param now
	 * @param restImg 表示如果是null，则返回的值
	 * @return
	 */
	public static String formatString(String now,String restImg) {
        // Returns restImg only when now is null; an empty now is returned as is.
        if(now!=null)
            return now;
		return restImg;
    }
	/**
	 * 格式化哈希表输入参数，输出为url方式，&连接
	 * @param params 哈希表输入参数
	 * @return String
	 */
	public static String formatParams(Hashtable params)throws UnsupportedEncodingException {
		// 判断输入参数是否为空
		if (params.isEmpty()) {
			return "";
		} else {
			// Builds key=value pairs joined by '&', URL-encoding values as UTF-8 and leaving keys
			// as given, so {a:"x y"} becomes "a=x+y"; pair order follows Hashtable iteration, and
			// a null params throws on the isEmpty call.
			StringBuffer prestr = new StringBuffer("");
			Iterator keyset = params.entrySet().iterator();
			while (keyset.hasNext()) {
				Entry entry = (Entry) keyset.next();
				String key = (String) entry.getKey();
				prestr.append(key).append("=");
				String value = (String) entry.getValue();
				if(value!= null){
					prestr.append(URLEncoder.encode(value,"UTF-8")).append("&");
				}else
					prestr.append("&");
			}
			// At least one entry was written, so the buffer always ends in '&' and this removes
			// it.
			prestr.deleteCharAt(prestr.length() - 1);
			return prestr.toString();
		}

	}
	/**
	 * md5加密
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		try {
			// A null input is hashed as "", so md5(null) equals md5(""); any failure is rethrown
			// unchecked.
			if (str == null) {
				str = "";
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes("UTF-8"));
			return new String(Hex.encodeHex(digest.digest()));

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	/**
	 * 返回一个inputStream中的String
	 * @param is
	 * @return
	 */
	public static String inputStreamToString (InputStream is){
		if (is == null) {
			LogUtil.LogE(TAG + "inputStreamToString inputStream is null !");
			return null;
		}
		// Decodes with the platform default charset, and readLine strips line endings, so "a\nb"
		// comes back as "ab"; on an IOException the text read so far is returned, and the stream
		// is closed in the finally block.
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.LogE(TAG + "convertStreamToString",e);
			}
		}
		return stringBuilder.toString();
	} 
	
}
