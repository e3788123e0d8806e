/*
 * Handles the reply to checking whether a phone number can be registered, and on success chains
 * the SMS captcha request. retcode 0 runs FennoLorSDK.checkSignature. Its callback shows a loading
 * dialog and posts appid, phone, device id and signature to /api/get_sms_captcha, and
 * GetPhoneCaptchaResponse takes that reply with the captcha button. Other non-empty codes that
 * checkErrorType does not claim show ErrorConstant's description and are logged.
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

public class RegistCheckPhoneResponse implements HttpResponseListener {
	protected Activity mContext ;
	protected String phoneNum ;
	protected Button mGetCaptchaBtn ;
	public RegistCheckPhoneResponse(Activity context, String phoneNum, Button getCaptchaBtn) {
		this.phoneNum = phoneNum;
		this.mGetCaptchaBtn = getCaptchaBtn;
		mContext = context ;
	}
	
	@Override
	public void onError(String error) {
		String errorinfo = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, errorinfo, null);
	}

	@Override
	public void onResponse(String content) {
		LogUtil.LogD("RegistCheckPhoneResponse=" + content);
		Map<String, String> map = JSONUtil.getStringMap(content);
		FennoLorSDK.closeDailog();
		String retno = map.get("retcode");
		if (retno != null && !"".equals(retno)) {
			// The go-ahead code here is 0, whereas the reset-password phone check proceeds on
			// 10009.
			if (retno.equals("0")) {	//可以注册;
				try {
					// The captcha request is built inside the callback, so sig is read only after
					// checkSignature calls back. If it never calls back, no captcha request is
					// sent.
					FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
						@Override
						public void onResponse() {
							FennoLorSDK.showDailogLoading(mContext,FennoLorSDK.getResourceMsg("info_msg_get_captcha"));
							Hashtable<String, String> hashArguments = StringUtil.ofTable(
									"appid" ,		HttpConstant.getZlAppId() ,
									"cellphone" ,  	phoneNum ,
									"device_uuid" ,	FennoLorSDK.getDeviceId() ,
									"sig",			FennoLorSDK.getLocalSignature()
							);

							// Only forwarded to GetPhoneCaptchaResponse; this class never touches
							// the button.
							GetPhoneCaptchaResponse response = new GetPhoneCaptchaResponse(mContext, mGetCaptchaBtn);
							String url = HttpConstant.getZlSvrUrl() + "/api/get_sms_captcha" ;
							HttpUtil.httpPostAsync(url, hashArguments, response);
						}
					});
				} catch (Exception e) {
					// Exceptions from inside the callback reach this catch only if checkSignature
					// runs it synchronously.
					e.printStackTrace() ;
					FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
				}
			} else if (!FennoLorSDK.checkErrorType(retno)) {
				// An empty or missing retcode skips this and every other branch, leaving just the
				// closed loading dialog.
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retno), null);
				String error = "RegistCheckPhoneResponse error: " + retno ;
                  LogUtil.LogD(error);
			}
		}
	}

}
