/*
 * Handles the server reply to a phone unbind request. On retcode "0" it rewrites the stored
 * account for the given AccountKey, merging the old fields with the new contact fields from the
 * reply. It then closes the SDK activities, shows a toast and, when FennoLorSDK.checkCurContext()
 * is true, reopens the login screen prefilled with the username. Any other non-empty code shows
 * its error description, unless FennoLorSDK.checkErrorType already handled it.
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

/**
 * The username is only used to prefill the login screen; the phone number is stored but not read
 * in this class.
 */
public class UnBindPhoneResponse implements HttpResponseListener {

	protected String phonenum = null;
	protected String username = null;
	protected Activity mContext = null;
	protected AccountKey accountKey = null;
	
	public UnBindPhoneResponse(Activity context, String userName, String phoneNum, AccountKey accountKey){
		this.phonenum = phoneNum;
		this.username = userName;
		this.mContext = context;
		this.accountKey = accountKey;
	}
	
	public void onError(String errorMsgCode) {
		String errorDesc = FennoLorSDK.getResourceString(errorMsgCode);
		FennoLorSDK.showDailogError(this.mContext, errorDesc, null);
	}

	
	public void onResponse(String responseInfo){

		LogUtil.LogD("UnBindPhoneResponse=" + responseInfo);
		Map<String, String> respMap = JSONUtil.getStringMap(responseInfo);
		FennoLorSDK.closeDailog();
		
		String retCode = respMap.get("retcode");
		// A missing or empty retcode returns with nothing shown, though the loading dialog has
		// already been closed.
		if (retCode == null || "".equals(retCode))
		{
			return;
		}
		
		if (retCode.equals("0"))
		{
			try
			{
				Map<String, String> oldAccMap = FennoLorSDK.mAccountInfo.getAccountMap(this.accountKey);
		
				// Token, userid, username and nickname come from the previously stored entry;
				// usertype, cellphone, email and loginname come from the reply. Every value except
				// usertype goes through formatString, and usertype is stored exactly as received.
				Map<String, String> accMap = new HashMap<String, String>();
				accMap.put("token", StringUtil.formatString(oldAccMap.get("token")));
				accMap.put("userid", StringUtil.formatString(oldAccMap.get("userid")));
				accMap.put("usertype", respMap.get("usertype"));
				accMap.put("username", StringUtil.formatString(oldAccMap.get("username")));
				accMap.put("nickname", StringUtil.formatString(oldAccMap.get("nickname")));
				accMap.put("cellphone", StringUtil.formatString(respMap.get("cellphone")));
				accMap.put("email", StringUtil.formatString(respMap.get("email")));
				accMap.put("loginname", StringUtil.formatString(respMap.get("loginname")));
				// The old entry is removed before the new one is saved, because the new one is
				// keyed by the usertype in the reply, which may differ from the old key. A missing
				// or non-numeric usertype makes Integer.valueOf throw, which leads to the
				// parameter_error dialog.
				FennoLorSDK.mAccountInfo.removeAccountType(accountKey);
				FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(respMap.get("usertype")), accMap);
				
				// The SDK activities are cleared before the login screen starts, so that screen is
				// the one left on top.
				FennoLorSDK.clearActivitys();
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("unbind_phone_success"));
				if (FennoLorSDK.checkCurContext())
				{
					Intent loginIntent = new Intent(mContext, ZLLoginActivity.class);
					loginIntent.putExtra("username", username);
					mContext.startActivity(loginIntent);
					FennoLorSDK.finishActivity(mContext);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				FennoLorSDK.showDailogError(this.mContext, FennoLorSDK.getResourceString("parameter_error"), null);
			}
		}
		else
		{
			// checkErrorType returning true means the SDK took care of the code, so no dialog is
			// shown here.
			if (!FennoLorSDK.checkErrorType(retCode))
			{
				FennoLorSDK.showDailogError(this.mContext, ErrorConstant.GetErrorDesc(retCode), null);
				LogUtil.LogD("UnBindPhoneResponse error: " + retCode);
			}
		}
	}
}
