package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.util.Log;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.unisdk.UnisdkInterfacePlugin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The channel SDK that CInterface drives: its settings come from assets/UniSDK.config (appid,
 * channelId, channelChildId, the "global", "init" and "extra" params and "payInfo"), read by init.
 * Named custom actions go to UnisdkInterfacePlugin with these settings.
 */
public class SDKBase extends SDKFoundation {
	private static final String TAG = "SDKBase";

	public enum UserInfoType {
		LOGIN, CREATE_ROLE, ROLE_LEVEL_CHANGE
	}

	private String mAppid;
	private int mChannelId;
	private int mChannelChildid;
	private Map mGlobalParams = new HashMap();
	private Map mInitParams = new HashMap();
	private Map mExtraParams = new HashMap();
	private JSONObject mPayInfo = new JSONObject();

	/**
	 * The game activity that CInterface holds.
	 */
	public static Activity getActivity() {
		return CInterface.mActivity;
	}

	/**
	 * Reads assets/UniSDK.config and reports the outcome to the callback.
	 */
	public void init(Activity activity, SDKInterface.InitCallBack callback) {
		try {
			InputStream in = activity.getAssets().open("UniSDK.config");
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				text.write(buf, 0, n);
			}
			in.close();
			JSONObject config = new JSONObject(text.toString("UTF-8"));
			mAppid = config.getString("appid");
			mChannelId = config.getInt("channelId");
			mChannelChildid = config.optInt("channelChildId");
			mGlobalParams = readParams(config.optJSONObject("global"));
			mInitParams = readParams(config.optJSONObject("init"));
			mExtraParams = readParams(config.optJSONObject("extra"));
			JSONObject payInfo = config.optJSONObject("payInfo");
			mPayInfo = payInfo != null ? payInfo : new JSONObject();
			callback.initSucceed("appid " + mAppid);
		} catch (Exception e) {
			Log.e(TAG, "init failed", e);
			callback.initFailed(String.valueOf(e));
		}
	}

	/**
	 * An init callback that hands the outcome on to callback as event, with result "succeed" or
	 * "failed" and the message.
	 */
	public static SDKInterface.InitCallBack reportInit(final String event, final SDKInterface.CustomActionCallBack callback) {
		return new SDKInterface.InitCallBack() {
			public void initSucceed(String msg) {
				report("succeed", msg);
			}

			public void initFailed(String msg) {
				report("failed", msg);
			}

			private void report(String result, String msg) {
				HashMap map = new HashMap();
				map.put("result", result);
				map.put("msg", msg);
				if (callback != null)
					callback.onAction(event, map);
			}
		};
	}

	private static Map readParams(JSONObject section) {
		Map params = new HashMap();
		if (section != null) {
			for (Iterator keys = section.keys(); keys.hasNext(); ) {
				String key = (String) keys.next();
				params.put(key, new Param(section.optString(key)));
			}
		}
		return params;
	}

	public String onCustomAction(String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
		return UnisdkInterfacePlugin.onCustomAction(this, mGlobalParams, mInitParams, mExtraParams, action, params, callback);
	}

	public String getAppid() {
		return mAppid;
	}

	public int getChannelId() {
		return mChannelId;
	}

	public int getChannelChildid() {
		return mChannelChildid;
	}

	/**
	 * The account that FennoLorSDK has logged in, its ext info the account JSON that the game's
	 * listener gets with code 0; null when none is logged in.
	 */
	public Account getAccount() {
		AccountSaveInfo info = FennoLorSDK.mAccountInfo;
		return info != null && info.isLogined() ? new Account(info.getAccountInfoStr(null)) : null;
	}

	/**
	 * One entry of "payInfo", or null when it has none.
	 */
	public String getPayInfo(String key) {
		return mPayInfo.optString(key, null);
	}

	public void submitUserInfo(UserInfoType type, UserInfo info, SDKInterface.CompleteCallBack callback) {
		Log.i(TAG, "submitUserInfo " + type + " " + info);
		if (callback != null) {
			callback.onComplete();
		}
	}
}
