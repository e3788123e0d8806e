/*
 * Reads per-app credentials for a social platform from a bundled asset. The asset text is loaded,
 * passed through Decoder.decode and parsed as JSON, and the appid and appkey for the current
 * package and platform are returned in a Bundle. Each step returns null on failure, logging in
 * most cases, so callers only have to check for a null Bundle.
 */
package com.fennolor.sharesdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.fennolor.fileEncode.Decoder;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdSDKConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLThirdAppDataProvider {
	public static final String BUNDLE_APPID = "appid";
	public static final String BUNDLE_APPKEY = "appkey";
	private static final String PROVIDER_FILE = "fennolor/sharesdk/data.bin";

	public static Bundle getAppData(Context context, int sdkType) {
		if (context == null) {
			ZLThirdLogUtil.logE("getAppData context is null");
			return null;
		}

		// Unknown platform constants give null here, and the method returns without logging.
		String type = getTypeName(sdkType);

		if (type == null) {
			return null;
		}

		String str = loadConfig(context);

		// loadConfig returns null only for a null context, already excluded above; a read failure
		// instead yields an empty or partial string that goes on to the decoder and parser.
		if (str == null) {
			ZLThirdLogUtil.logE("load app data error");
			return null;
		}
		str = decodeConfig(str);

		JSONObject jsonObj = parseConfig(str);
		if (jsonObj == null) {
			ZLThirdLogUtil.logE("parse app data error");
			return null;
		}
		Bundle bundle = new Bundle();
		try {
			// The JSON nests by package name, then platform name, with each inner object holding
			// appid and appkey strings; e.g. PLATFORM_TYPE_WB reads root[packageName]["weibo"].
			// Any missing level or key throws and yields null.
			JSONObject jsonObj2 = jsonObj.getJSONObject(context.getPackageName())
					.getJSONObject(type);
			bundle.putString(BUNDLE_APPID, jsonObj2.getString(BUNDLE_APPID));
			bundle.putString(BUNDLE_APPKEY, jsonObj2.getString(BUNDLE_APPKEY));
		} catch (JSONException e) {
			e.printStackTrace();
			ZLThirdLogUtil.logE("load " + type + " data error");
			return null;
		}
		return bundle;
	}

	private static String decodeConfig(String str) {
		return Decoder.decode(str);
	}

	private static String getTypeName(int sdkType) {
		String str = null;
		switch (sdkType) {
		case ZLThirdSDKConstant.PLATFORM_TYPE_WX:
			str = "wechat";
			break;
		case ZLThirdSDKConstant.PLATFORM_TYPE_QQ:
			str = "qq";
			break;
		case ZLThirdSDKConstant.PLATFORM_TYPE_FB:
			str = "facebook";
			break;
		case ZLThirdSDKConstant.PLATFORM_TYPE_VK:
			str = "vk";
			break;
		case ZLThirdSDKConstant.PLATFORM_TYPE_WB:
			str = "weibo";
			break;
		case ZLThirdSDKConstant.PLATFORM_TYPE_GP:
			str = "googleplay";
			break;
		}

		return str;
	}

	private static String loadConfig(Context context) {
		if (context == null) {
			ZLThirdLogUtil.logE("loadConfig context is null");

			return null;
		}
		AssetManager am = context.getResources().getAssets();
		String str = null;
		StringBuilder b = new StringBuilder();
		InputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
	        fis = am.open(PROVIDER_FILE);
	        isr = new InputStreamReader(fis);
	        br = new BufferedReader(isr);

	        // readLine drops line terminators, so the asset is joined into one line before
	        // decoding.
	        while ((str = br.readLine()) != null) {
	            b.append(str);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {

	        // Each reader is closed on its own and a failed close is only printed, so one failure
	        // does not skip closing the others.
	        if (br != null) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (isr != null) {
	            try {
	                isr.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (fis != null) {
	            try {
	                fis.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return b.toString();
	}

	private static JSONObject parseConfig(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Malformed JSON ends up here, and getAppData treats null as a parse error.
		return null;
	}
}
