/*
 * Handles the reply to binding a phone number to a stored account. On retcode 0 it rebuilds the
 * account record and replaces the old entry keyed by accountKey with one saved under the server's
 * usertype. It then clears the SDK's activities and reopens the login screen, passing the
 * username. Other codes show an error dialog unless FennoLorSDK.checkErrorType takes them.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneResponse implements HttpResponseListener {
	protected String phonenum, username;
	protected Activity mContext = null;
	protected AccountKey accountKey;

	public BindPhoneResponse(Activity context, String username, String phone,
                             AccountKey accountKey) {
		phonenum = phone;
		this.username = username;
		mContext = context;
		this.accountKey = accountKey;
	}

	@Override
	public void onError(String error) {
		error = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, error, null);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("BindPhoneResponse=" + response);
		String retcode;
		Map<String, String> map = JSONUtil.getStringMap(response);
		FennoLorSDK.closeDailog();
		retcode = map.get("retcode");
		// A reply without retcode is ignored once the dialog is closed.
		if (retcode == null || "".equals(retcode)) {
			return;
		}
		if (retcode.equals("0")) {
			try {
				Map<String, String> accountMap = FennoLorSDK.mAccountInfo.getAccountMap(accountKey);
				// The new record merges local and server data: token, userid, username and
				// nickname come from the stored account, while usertype, cellphone, email and
				// loginname come from the reply.
				Map<String, String> saveMap = new HashMap<String, String>();
				saveMap.put("token",
						StringUtil.formatString(accountMap.get("token")));
				saveMap.put("userid",
						StringUtil.formatString(accountMap.get("userid")));
				saveMap.put("usertype", StringUtil.formatString(map
						.get("usertype")));
				saveMap.put("username",
						StringUtil.formatString(accountMap.get("username")));
				saveMap.put("nickname", StringUtil.formatString(accountMap
						.get("nickname")));
				saveMap.put("cellphone",
						StringUtil.formatString(map.get("cellphone")));
				saveMap.put("email",
						StringUtil.formatString(map.get("email")));
				saveMap.put("loginname",
						StringUtil.formatString(map.get("loginname")));
				// The old entry is removed before usertype is parsed. If usertype is missing or
				// not a number, Integer.valueOf throws after the removal and the catch shows a
				// parameter error.
				FennoLorSDK.mAccountInfo.removeAccountType(accountKey);
				FennoLorSDK.mAccountInfo.saveAccountInfo(
						Integer.valueOf(map.get("usertype")), saveMap);
				FennoLorSDK.clearActivitys();
				FennoLorSDK
						.showShortToast(FennoLorSDK
								.getResourceString("bind_phone_success"));
				// The login screen is started only while FennoLorSDK.checkCurContext passes; the
				// account is saved either way.
				if (FennoLorSDK.checkCurContext()) {
					{
						Intent intent = new Intent(mContext,
								ZLLoginActivity.class);
						intent.putExtra("username", username);
						mContext.startActivity(intent);
						FennoLorSDK.finishActivity(mContext);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				String error = FennoLorSDK.getResourceString("parameter_error");
				FennoLorSDK.showDailogError(mContext, error, null);
			}
		} else {
			// 是否能够处理相同的非标准错误码
			if (!FennoLorSDK.checkErrorType(retcode)) {
				String error = ErrorConstant.GetErrorDesc(retcode);
				FennoLorSDK.showDailogError(mContext, error, null);
				LogUtil.LogD("BindPhoneResponse error: " + retcode);
			}
		}
	}
}
