/*
 * Sends the third-party account login request when its onResponse callback fires. It packs memory
 * and network access into a JSON extend_info value. It then posts that together with the platform
 * name, the third-party code and token, the app id, device details and the local signature to
 * /api/thirdaccountlogin. The reply is handled by a ThirdSDKLoginResponse bound to the same
 * activity. ThirdSDKUtils creates instances after a platform login succeeds and passes them to
 * FennoLorSDK.checkSignature.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ThirdSDKGetHttpInfoCallbackListener implements
		ZLGetHttpInfoCallbackListener {

	private Activity activity;
	/**
	 * For code-based login (wechat), code holds the value the platform returned as its token, and
	 * token is empty.
	 */
	private String code = "";
	private String token = "";
	private String platform = "";

	ThirdSDKGetHttpInfoCallbackListener(Activity _activity, String _code,
			String _token, String _platform) {
		this.code = _code;
		this.token = _token;
		this.activity = _activity;
		this.platform = _platform;
	}

	@Override
	public void onResponse() {
		// StringUtil.ofTable takes alternating key and value arguments; idfa is always sent as an
		// empty string.
		Hashtable<String, String> extendInfo = StringUtil.ofTable("memory",
				DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
				"network_access",
				DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
				"idfa", "");
		String strExInfo = JSONUtil.toJsonString(extendInfo);

		// If the JSON conversion returns null, extend_info is sent as an empty string.
		Hashtable<String, String> params = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
				"third_plat", this.platform, "third_authcode", this.code,
				"third_token", this.token, "device_uuid",
				FennoLorSDK.getDeviceId(), "device_type",
				DeviceUtil.getDeviceType(activity), "device_model",
				DeviceUtil.getDeviceModel(), "device_sys",
				DeviceUtil.getAndroidSysVersion(), "device_carrier",
				DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext), "extend_info",
				strExInfo != null ? strExInfo : "", "sig",
				FennoLorSDK.getLocalSignature());
		HttpResponseListener responseListener = new ThirdSDKLoginResponse(
				activity);
		// The post is asynchronous, so this method returns before the reply reaches
		// ThirdSDKLoginResponse.
		HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
				+ "/api/thirdaccountlogin", params, responseListener);
	}

}
