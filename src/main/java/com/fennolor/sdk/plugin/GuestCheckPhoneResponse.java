/*
 * Handles the server's reply to a guest phone-number check and, on retcode 0, chains the next
 * request. When FennoLorSDK.checkSignature calls back, it shows a captcha loading dialog and posts
 * the app id, phone number, device id and local signature to /api/get_sms_captcha. The captcha
 * reply goes to a GetPhoneCaptchaResponse built with the same activity and captcha button. That
 * way the button passes unchanged from the caller to the next handler.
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

public class GuestCheckPhoneResponse implements HttpResponseListener {
	protected Activity mContext;
	protected Button mGetCaptchaBtn;
	protected String phoneNum;
	
	/**
	 * phoneNum is kept so that the follow-up captcha request sends the same number that was
	 * checked.
	 */
	public GuestCheckPhoneResponse(Activity ctx, String phoneNum,Button mGetCaptchaBtn) {
		mContext = ctx;
		this.phoneNum = phoneNum;
		this.mGetCaptchaBtn = mGetCaptchaBtn;
	}
	
	@Override
	public void onError(String result) {
		// The error text is looked up using result as the resource name.
		String s = FennoLorSDK.getResourceString(result);
		FennoLorSDK.showDailogError(mContext, s,null);
	}

	@Override
	public void onResponse(String result) {
		LogUtil.LogD("GuestCheckPhoneResponse=" + result);
		
		// 客户端解析Response参数
		
		Map<String, String> root = JSONUtil.getStringMap(result);
		
		FennoLorSDK.closeDailog();
		String retcode = root.get("retcode");
		if (retcode == null || "".equals(retcode))
			return;
		if (retcode.equals("0")) {
			try
			{
				// The captcha request is built inside the callback, so getLocalSignature is read
				// only after checkSignature has called back.
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

					@Override
					public void onResponse() {
						
						FennoLorSDK.showDailogLoading(mContext, FennoLorSDK.getResourceMsg("info_msg_get_captcha"));
						
						Hashtable params = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), "cellphone", phoneNum,
								"device_uuid", FennoLorSDK.getDeviceId(), "sig", FennoLorSDK.getLocalSignature());
						
						String url = HttpConstant.getZlSvrUrl() + "/api/get_sms_captcha";
						GetPhoneCaptchaResponse getPhoneCaptchaResponse = new GetPhoneCaptchaResponse(mContext, mGetCaptchaBtn);
						HttpUtil.httpPostAsync(url, params, getPhoneCaptchaResponse);
					}
					
				});
            }catch(Exception e) {
                e.printStackTrace();
                FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"),null);
            }
		}
		else {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
				LogUtil.LogD("GuestCheckPhoneResponse error: " + retcode);
			}
		}
	}
	
	
}
