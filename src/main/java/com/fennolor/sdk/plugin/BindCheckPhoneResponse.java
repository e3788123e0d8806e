/*
 * Handles the reply to checking whether a phone number may be bound. When the server accepts it
 * with retcode 0, it requests an SMS captcha for that number. The captcha request runs inside the
 * FennoLorSDK.checkSignature callback, and its reply goes to GetPhoneCaptchaResponse, which
 * receives the same captcha button.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class BindCheckPhoneResponse implements HttpResponseListener {
	protected String phoneNum;
	protected Activity mContext = null;
	/**
	 * Not used here; passed on unchanged to GetPhoneCaptchaResponse.
	 */
	protected Button mGetCaptchaBtn;

	public BindCheckPhoneResponse(Activity context, String phone,
                                  Button captchaBtn) {
		mContext = context;
		phoneNum = phone;
		mGetCaptchaBtn = captchaBtn;
	}

	@Override
	public void onError(String error) {
		error = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, error, null);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("BindCheckPhoneResponse=" + response);
		Map<String, String> map = JSONUtil.getStringMap(response);

		// The check's loading dialog is closed first; the captcha request opens a new one with the
		// get-captcha message.
		FennoLorSDK.closeDailog();
		String retcode = map.get("retcode");
		if (retcode == null || "".equals(retcode)) {
			return;
		}
		if (retcode.equals("0")) {
			try {
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

					@Override
					public void onResponse() {
						FennoLorSDK
								.showDailogLoading(
										mContext,
										FennoLorSDK
												.getResourceMsg("info_msg_get_captcha"));
						Hashtable<String, String> params = StringUtil.ofTable(
								"appid", HttpConstant.getZlAppId(), "cellphone",
								phoneNum, "device_uuid", FennoLorSDK.getDeviceId(),
								"sig", FennoLorSDK.getLocalSignature());

						HttpResponseListener httpListener = new GetPhoneCaptchaResponse(
								mContext, mGetCaptchaBtn);
						HttpUtil.httpPostAsync(
								HttpConstant.getZlSvrUrl()
										+ "/api/get_sms_captcha", params,
								httpListener);
					}
				});
			} catch (Exception e) {
				// Exceptions thrown while starting the signature check show the generic parameter
				// error dialog.
				e.printStackTrace();
				String error = FennoLorSDK.getResourceString("parameter_error");
				FennoLorSDK.showDailogError(mContext, error, null);
			}

		} else {
			// 是否能够处理相同的非标准错误码
			if (!FennoLorSDK.checkErrorType(retcode)) {
				// Codes that FennoLorSDK.checkErrorType does not take are turned into text by
				// ErrorConstant.GetErrorDesc, shown, then logged.
				String error = ErrorConstant.GetErrorDesc(retcode);
				FennoLorSDK.showDailogError(mContext, error, null);
				LogUtil.LogD("BindCheckPhoneResponse error: " + retcode);
			}

		}
	}
}
