/*
 * Handles the server's reply to the third-party account login. A transport error marks the account
 * as not logged in and shows the message resolved from the error code. A normal reply is parsed as
 * a flat string map. A retcode of "0" saves the user fields as the current account, marks it
 * logged in, finishes the calling activity unless it is the SDK context, and calls
 * showLoginDailog. Any other code is shown as an error, unless FennoLorSDK.checkErrorType handles
 * it.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ThirdSDKLoginResponse implements HttpResponseListener {
	protected Activity mContext;

	public ThirdSDKLoginResponse(Activity activity) {
		mContext = activity;
	}

	@Override
	public void onError(String errorCode) {
		LogUtil.LogD("ThirdSDKLoginResponse　errorCode=" + errorCode);
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		FennoLorSDK.showDailogError(mContext,
				FennoLorSDK.getResourceString(errorCode), null);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("ThirdSDKLoginResponse=" + response);
		Map<String, String> resJsonMap = JSONUtil.getStringMap(response);
		// The loading dialog is closed before retcode is checked, so no spinner remains even when
		// the reply is dropped below.
		FennoLorSDK.closeDailog();
		String retcode = resJsonMap.get("retcode");
		// A missing or empty retcode ends handling silently: no dialog is shown and the login
		// state is not changed.
		if (retcode == null || "".equals(retcode)) {
			return;
		}
		if (retcode.equals("0")) // 成功
		{
			try {
				// If usertype is not a whole number, Integer.valueOf throws and the catch below
				// shows parameter_error; the server's openid is stored under the key userid.
				String userType = StringUtil.formatString(resJsonMap.get("usertype"));
				Map<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("token",
						StringUtil.formatString(resJsonMap.get("token")));
				userInfoMap.put("userid",
						StringUtil.formatString(resJsonMap.get("openid")));
				userInfoMap.put("usertype", userType);
				userInfoMap.put("username",
						StringUtil.formatString(resJsonMap.get("username")));
				userInfoMap.put("showname",
						StringUtil.formatString(resJsonMap.get("showname")));
				userInfoMap.put("showtype",
						StringUtil.formatString(resJsonMap.get("showtype")));
				FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(userType),
						userInfoMap);
				// 保存登录状态
				FennoLorSDK.mAccountInfo.setIsLogined(true);
				// This is a reference comparison, so the calling activity is finished only when it
				// is a different object from the SDK's stored context.
				if (this.mContext != FennoLorSDK.mContext)
					FennoLorSDK.finishActivity(mContext);

				// A non-numeric showtype throws here, after the account has already been saved and
				// marked logged in, and the catch then shows parameter_error.
				FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(resJsonMap
						.get("showtype"))), StringUtil.formatString(resJsonMap
						.get("showname")), FennoLorSDK.mAccountInfo.getCurAccount());

			} catch (Exception e)
			{
				e.printStackTrace();
				FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
			}
		} else // 错误
		{
			// When checkErrorType returns true, that code is treated as handled and no dialog is
			// shown here.
			if (FennoLorSDK.checkErrorType(retcode)) {
				return;
			}
			// For this code, the server's forbid_message is shown when present and non-empty;
			// otherwise the generic description is used.
			if ("10072".equals(retcode)) {
				String message = resJsonMap.get("forbid_message");
				if (message == null || "".equals(message)) {
					FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),
							null);
				} else {
					FennoLorSDK.showDailogError(mContext, message, null);
				}
			} else {
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
				LogUtil.LogD("ThirdSDKLoginResponse error: " + retcode);
			}
		}
	}

}
