/*
 * Performs the first step of a two-step SMS captcha request. The reply carries a random string
 * "rand", which is signed with RSAUtil under the app key and posted, together with the phone,
 * operation name, username, device id and SDK signature, to a verify-code path.
 * GetPhoneCaptchaResponse then handles the second reply. The constructor used decides whether that
 * second step reports through a button countdown or through a callback.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

/*
 * 获取正确的验证码获取随机串请求的处理
 */
public class GetCaptchaRandKeyResponse implements HttpResponseListener {
	protected Activity mContext;
	protected String cellPhone;
	protected String account_type;
	protected String getCaptchaType;
	protected String verifycode_get_url;
	protected ZLCallbackListener complete_callback;
	protected Button mGetCaptchaButton;
	protected String username;

	/**
	 * This form fixes the path to "/api/get_sms_captcha" and the account key to "cellphone".
	 * complete_callback stays null, which selects the button path later.
	 */
	public GetCaptchaRandKeyResponse(Activity context, String username,
			String cellPhone, Button btn, String optype) {
		mContext = context;
		verifycode_get_url = "/api/get_sms_captcha";
		this.cellPhone = cellPhone;
		account_type = "cellphone";
		getCaptchaType = optype;
		this.username = username;
		mGetCaptchaButton = btn;
	}

	/**
	 * Here the caller supplies both the path and the account key, and mGetCaptchaButton stays
	 * null.
	 */
	public GetCaptchaRandKeyResponse(Activity context, String username,
			String cellPhone, String account_type,
			String verifycode_get_url, String optype,
			ZLCallbackListener callback) {
		mContext = context;
		this.verifycode_get_url = verifycode_get_url;
		this.cellPhone = cellPhone;
		this.account_type = account_type;
		getCaptchaType = optype;
		this.username = username;
		complete_callback = callback;
	}

	@Override
	public void onError(String msg) {
		String errorMsg = FennoLorSDK.getResourceString(msg);

		FennoLorSDK.showDailogError(mContext, errorMsg, null);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("GetCaptchaRandKeyResponse=" + response);

		Map<String, String> jsonMap = JSONUtil.getStringMap(response);
		String retcode = jsonMap.get("retcode");

		if (retcode == null || "".equals(retcode)) {
			return;
		} else if (retcode.equals("0")) {
			try {
				// If "rand" is missing, calling toString() on null throws. The catch below then
				// shows the same parameter_error dialog as the empty case.
				String rand = jsonMap.get("rand").toString();
				if (rand == null || "".equals(rand)) {
					FennoLorSDK.showDailogError(mContext,
							FennoLorSDK.getResourceString("parameter_error"),
							null);
					return;
				}

				// rand is first passed through RSAUtil.getPasswordWithTime, then RSA-encoded with
				// the app key. The result is sent as rand_sign.
				String rand_sign = RSAUtil.RSAEncode(HttpConstant.getAppKey(),
						RSAUtil.getPasswordWithTime(rand));
				// The arguments alternate key and value, so account_type is the key for the phone
				// value. With the button constructor this sends cellphone=<cellPhone>.
				Hashtable<String, String> httpParam = StringUtil.ofTable("appid",
						HttpConstant.getZlAppId(), this.account_type, this.cellPhone,
						"rand_sign", rand_sign, "operation_name", this.getCaptchaType, "username", this.username,
						"device_uuid", FennoLorSDK.getDeviceId(), "sig", FennoLorSDK.getLocalSignature());
				HttpResponseListener listener;

				// A callback, when set, takes precedence over the button.
				if (complete_callback != null) {
					listener = new GetPhoneCaptchaResponse(mContext,
							complete_callback);
				} else {
					listener = new GetPhoneCaptchaResponse(mContext,
							mGetCaptchaButton);
				}

				// The request goes to the current server base URL plus the stored path, for
				// example base + "/api/get_sms_captcha".
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
						+ this.verifycode_get_url, httpParam, listener);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				FennoLorSDK.showDailogError(mContext,
						FennoLorSDK.getResourceString("parameter_error"), null);
				return;
			}
		} else if (!FennoLorSDK.checkErrorType(retcode)) {
			String errorMsg = ErrorConstant.GetErrorDesc(retcode);
			LogUtil.LogD("GetCaptchaRandKeyResponse error: " + retcode);

			FennoLorSDK.showDailogError(mContext, errorMsg, null);
		}
	}
}
