/*
 * Takes string-keyed commands from native code and sends events back to it. init(Activity) must
 * run first. After that, action() routes each key to a handler that reads string values from
 * params, calls the LiveApiManager or UserInfoManager singleton and returns a string, usually
 * empty. The init handler registers a LiveInterfaceActionCallback, so SDK events flow back through
 * the native onAction along with the onInit notice sent here.
 */
package com.fennolor.util.live;

import android.app.Activity;

import java.util.HashMap;

public class LiveInterface {
    /**
     * Shared by all handlers and passed to LiveApiManager.init, so init(Activity) has to be called
     * before any action.
     */
    private static Activity activity = null;
	public static void init(Activity act) {
		activity = act;
	}
	/**
	 * An unknown key falls through every branch and returns "".
	 */
	public static String action(String strKey, HashMap params) {
		System.out.println("live action:" + strKey);
		String ret = "";
		// Until init(Activity) has run, every key only logs and returns "" without doing anything.
		if (activity == null) {
			System.out.println("LiveSDK error: has not initted in java");
			return ret;
		}
		if (strKey.equals("init")) {
			ret = action_init(params);
		}
		else if (strKey.equals("setUserInfo")) {
			ret = action_setUserInfo(params);
		}
		else if (strKey.equals("startPlay")) {
			ret = action_startPlay(params);
		}
		else if (strKey.equals("stopPlay")) {
			ret = action_stopPlay(params);
		}
		else if (strKey.equals("startPublish")) {
			ret = action_startPublish(params);
		}
		else if (strKey.equals("stopPublish")) {
			ret = action_stopPublish(params);
		}
		else if (strKey.equals("setPrintLog")) {
			ret = action_setPrintLog(params);
		}
		else if (strKey.equals("setTestEnv")) {
			ret = action_setTestEnv(params);
		}
		else if (strKey.equals("finish")) {
			ret = action_finish(params);
		}
		else if (strKey.equals("getLiveState")) {
			ret = action_getLiveState(params);
		}
		else if (strKey.equals("setProperty")) {
			ret = action_setProperty(params);
		}
		else if (strKey.equals("getProperty")) {
			ret = action_getProperty(params);
		}
		return ret;
	}
	private static String action_finish(HashMap params) {
		String ret = "";
		LiveApiManager.getInstance().finish();
		return ret;
	}
	private static String action_getLiveState(HashMap params) {
		String ret = "";
		int nLiveState = LiveApiManager.getInstance().getLiveState();
		// The state goes back as its decimal string form, for example 2 becomes "2".
		ret = String.valueOf(nLiveState);
		return ret;
	}
	
	private static String action_getProperty(HashMap params) {
		String ret = "";
		// A missing "property" entry and a null result from LiveApiManager both give "".
		String strProperty = (String)params.get("property");
		if (strProperty == null) {
			return ret;
		}
		ret = LiveApiManager.getInstance().getProperty(strProperty);
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * All four entries are required strings. Only the exact text "true" turns a flag on, so "TRUE"
	 * or "1" counts as false.
	 */
	private static String action_init(HashMap params) {
		String ret = "";
		String appId = (String)params.get("appId");
		String signKey = (String)params.get("signKey");
		String bTest = (String)params.get("bTestEnv");
		String bPrintLog = (String)params.get("bLog");
		if (appId == null || signKey == null || bTest == null || bPrintLog == null || activity == null) {
			System.out.println("LiveSDK error: action[init] params error");
			return ret;
		}
        // Each call registers a new callback object with LiveApiManager.
        LiveApiManager.getInstance().init(activity, appId, signKey, new LiveInterfaceActionCallback());
        if (bPrintLog.equals("true")) {
        	LiveApiManager.getInstance().setPrintLog(true);
        }
        else {
        	LiveApiManager.getInstance().setPrintLog(false);
        }
        if (bTest.equals("true")) {
        	LiveApiManager.getInstance().setDebug(true);
        }
        else {
        	LiveApiManager.getInstance().setDebug(false);
        }
        // onInit is sent with flag "0" once the LiveApiManager calls return, before this method
        // returns.
        HashMap callbackParams = new HashMap();
        callbackParams.put("flag", "0");
        callbackParams.put("msg", "init success");
        onAction("onInit", callbackParams);
		return ret;
	}
	private static String action_setPrintLog(HashMap params) {
		String ret = "";
		String bPrintLog = (String)params.get("bLog");
		if (bPrintLog == null) {
			System.out.println("LiveSDK error: action[setDebug] params error");
			return ret;
		}
        if (bPrintLog.equals("true")) {
        	LiveApiManager.getInstance().setPrintLog(true);
        }
        else {
        	LiveApiManager.getInstance().setPrintLog(false);
        }
		return ret;
	}
	
	private static String action_setProperty(HashMap params) {
		String ret = "";
		String strKey = (String)params.get("property");
		String strValue = (String)params.get("value");
		if ((strKey == null) || (strValue == null)) {
			return ret;
		}
		LiveApiManager.getInstance().setProperty(strKey, strValue);
		return ret;
	}
	
	private static String action_setTestEnv(HashMap params) {
		String ret = "";
		String bTest = (String)params.get("bTestEnv");
		if (bTest == null) {
			System.out.println("LiveSDK error: action[setTestEnv] params error");
			return ret;
		}
        if (bTest.equals("true")) {
        	LiveApiManager.getInstance().setDebug(true);
        }
        else {
        	LiveApiManager.getInstance().setDebug(false);
        }
		return ret;
	}
	private static String action_setUserInfo(HashMap params) {
		String ret = "";
		String userName = (String)params.get("userName");
		String userId = (String)params.get("userId");
		String publishChannel = (String)params.get("publishChannel");
		String publishTitle = (String)params.get("publishTitle");
		String publishStreamId = (String)params.get("publishStreamId");
		// All five entries are required. They are stored in UserInfoManager, and nothing is
		// validated beyond the null check.
		if (userName == null || userId == null || publishChannel == null || publishTitle == null || publishStreamId == null) {
			System.out.println("LiveSDK error: action[setUserInfo] params error");
			return ret;
		}
		UserInfoManager.getInstance().RegisterUserInfo(userName, userId, publishChannel, publishTitle, publishStreamId);
		return ret;
	}
	private static String action_startPlay(HashMap params) {
		String ret = "";
		String liveChannel = (String)params.get("channel");
		String liveStreamId = (String)params.get("streamId");
		String posX = (String)params.get("posX");
		String posY = (String)params.get("posY");
		String width = (String)params.get("width");
		String height = (String)params.get("height");
		if (liveChannel == null || liveStreamId == null || posX == null || posY == null || width == null || height == null ) {
			System.out.println("LiveSDK error: action[startPlay] params error");
			return ret;
		}
		// Integer.parseInt throws NumberFormatException for text that is not a number, and that
		// exception leaves action() uncaught.
		LiveApiManager.getInstance().startPlay(liveChannel, liveStreamId, Integer.parseInt(posX), Integer.parseInt(posY), Integer.parseInt(width), Integer.parseInt(height));
		return ret;
	}
	private static String action_startPublish(HashMap params) {
		String ret = "";
		String posX = (String)params.get("posX");
		String posY = (String)params.get("posY");
		String width = (String)params.get("width");
		String height = (String)params.get("height");
		if (posX == null || posY == null || width == null || height == null) {
			System.out.println("LiveSDK error: action[startPlay] params error");
			return ret;
		}
		// Takes the same numeric position and size strings as startPlay. Channel and stream are
		// not passed here.
		LiveApiManager.getInstance().startPublish(Integer.parseInt(posX), Integer.parseInt(posY), Integer.parseInt(width), Integer.parseInt(height));
		return ret;
	}
	private static String action_stopPlay(HashMap params) {
		String ret = "";
		LiveApiManager.getInstance().stopPlay();
		return ret;
	}
	private static String action_stopPublish(HashMap params) {
		String ret = "";
		LiveApiManager.getInstance().stopPublish();
		return ret;
	}
	/**
	 * The native keyword means the body lives in native code loaded separately. Handlers and the
	 * callback class call it to deliver events.
	 */
	public static native void onAction(String strKey, HashMap params);
}
