/*
 * Handles the server reply to the phone check made before unbinding a phone. A "retcode" that is
 * missing, empty or "0" ends the handling silently. When the SDK's own error check does not handle
 * the code and it is "10009", the signature is checked again, and its callback then posts the SMS
 * captcha request, which GetPhoneCaptchaResponse handles. Any other non-zero code does nothing
 * here.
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

/**
 * The context and captcha button are only passed on to GetPhoneCaptchaResponse, and the phone
 * number only goes into the captcha request.
 */
public class UnBindCheckPhoneResponse implements HttpResponseListener
{
	
	protected String phoneNum = null;
	protected Activity mContext = null;
	protected Button mGetCaptchaBtn = null;
	
	public UnBindCheckPhoneResponse(Activity context, String phoneNum, Button getCaptchaBtn){
		this.mContext = context;
		this.phoneNum = phoneNum;
		this.mGetCaptchaBtn = getCaptchaBtn;
	}
	
	@Override
	public void onError(String errorMsgCode){
		String errorDesc = FennoLorSDK.getResourceString(errorMsgCode);
		FennoLorSDK.showDailogError(mContext, errorDesc, null);
	}
	
	@Override
	public void onResponse(String responseInfo){
		LogUtil.LogD("UnBindCheckPhoneResponse=" + responseInfo);
		Map<String, String> respMap = JSONUtil.getStringMap(responseInfo);
		// The loading dialog is closed before retcode is examined, so it closes on every reply,
		// including the silent early returns.
		FennoLorSDK.closeDailog();
		
		String retCode = respMap.get("retcode");
		if (retCode == null || "".equals(retCode) || retCode.equals("0")){
			return;
		}
		else
		{
			// 10009: the signature must be checked again before requesting the captcha
			if (!FennoLorSDK.checkErrorType(retCode) && retCode != null && retCode.equals("10009")) {

				try
				{
					// The captcha request is built inside the callback, so it is sent only after
					// checkSignature responds. The "sig" value from getLocalSignature is read at
					// that moment, not when this reply arrived.
					FennoLorSDK
							.checkSignature(new ZLGetHttpInfoCallbackListener()
							{

								@Override
								public void onResponse()
								{
									FennoLorSDK.showDailogLoading(mContext, FennoLorSDK
											.getResourceMsg("info_msg_get_captcha"));
									// StringUtil.ofTable takes alternating keys and values, here
									// four pairs: appid, cellphone, device_uuid and sig.
									Hashtable<String, String> params = StringUtil.ofTable(
											"appid", HttpConstant.getZlAppId(), "cellphone",
											phoneNum, "device_uuid",
											FennoLorSDK.getDeviceId(), "sig",
											FennoLorSDK.getLocalSignature());
									GetPhoneCaptchaResponse response = new GetPhoneCaptchaResponse(
											mContext, mGetCaptchaBtn);
									String url = HttpConstant.getZlSvrUrl()
											+ "/api/get_sms_captcha";
									HttpUtil.httpPostAsync(url, params, response);
								}
							});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// This catch covers exceptions thrown while checkSignature is being called. It
					// shows the generic "parameter_error" text.
					FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
				}
			}
		}
	}

}
