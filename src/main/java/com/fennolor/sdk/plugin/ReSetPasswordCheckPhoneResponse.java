/*
 * Handles the phone check that comes before a password reset and, on the expected result, chains a
 * second request for an SMS captcha. The reply is read as a JSON map, and only a non-zero retcode
 * that checkErrorType does not claim is acted on. Code 10009 calls FennoLorSDK.checkSignature. Its
 * callback shows a loading dialog and posts appid, phone number, device id and local signature to
 * /api/get_sms_captcha. That reply goes to GetPhoneCaptchaResponse along with the captcha button.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class ReSetPasswordCheckPhoneResponse implements HttpResponseListener {
	protected Activity mContext ;
	protected String phoneNum ;
	/**
	 * Not used by this class itself; it is only passed on to GetPhoneCaptchaResponse.
	 */
	protected Button mGetCaptchaBtn ;
	
	public ReSetPasswordCheckPhoneResponse(Activity context, String phoneNum, Button getCaptchaBtn) {
		mContext = context ;
		this.phoneNum = phoneNum;
		this.mGetCaptchaBtn = getCaptchaBtn;
	}
	
	@Override
	public void onError(String error) {
		String errorinfo = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, errorinfo, null);
	}

	@Override
	public void onResponse(String content) {
		LogUtil.LogD("ReSetPasswordCheckPhoneResponse=" + content);
		Map<String, String> map = JSONUtil.getStringMap(content);
		FennoLorSDK.closeDailog();
		String retno = map.get("retcode");
		// A retcode of 0, an empty one or a missing one does nothing beyond closing the loading
		// dialog.
		if (retno != null && !"".equals(retno) && !retno.equals("0") && !FennoLorSDK.checkErrorType(retno )) {
			if(retno != null && retno.equals("10009")){
				try {
					FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
						@Override
						public void onResponse() {
							// Runs only once checkSignature calls back, so the captcha request and
							// its sig value are built after the signature step.
							FennoLorSDK.showDailogLoading(mContext,FennoLorSDK.getResourceMsg("info_msg_get_captcha"));
							
							Hashtable<String, String> hashArguments = StringUtil.ofTable(
									"appid" ,		HttpConstant.getZlAppId() ,
									"cellphone" ,  	phoneNum ,
									"device_uuid" ,	FennoLorSDK.getDeviceId() ,
									"sig",			FennoLorSDK.getLocalSignature()
							);

							GetPhoneCaptchaResponse response = new GetPhoneCaptchaResponse(mContext, mGetCaptchaBtn);
							String url = HttpConstant.getZlSvrUrl() + "/api/get_sms_captcha" ;
							HttpUtil.httpPostAsync(url, hashArguments, response);
						}
					});
				} catch (Exception e) {
					e.printStackTrace() ;
					FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
				}
			}
			else {
				// Any other non-zero code appears as the error_phonenum toast, not as an error
				// dialog.
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_phonenum"));
			}
		}
	}

}
