/*
 * Processes the server reply to a token login with the same steps as the password login. On
 * retcode 0 it saves token, openid, usertype, showname and showtype as the current account, marks
 * it logged in and shows the success dialog. Other codes that checkErrorType does not claim show
 * an error dialog.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginWithTokenResponse implements HttpResponseListener {
	protected Activity mContext ;
	
	public LoginWithTokenResponse(Activity context) {
		mContext = context ;
	}
	
	@Override
	public void onError(String error) {
		String errorinfo = FennoLorSDK.getResourceString(error);
		// On transport failure the logged-in flag is cleared first, then the error is shown as the
		// mapped resource string.
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		FennoLorSDK.showDailogError(mContext, errorinfo, null);
	}

	@Override
	public void onResponse(String content) {
		Map<String, String> map = JSONUtil.getStringMap(content);
		FennoLorSDK.closeDailog();
		String retno = map.get("retcode");
		if (retno != null && !"".equals(retno)) {
			if (retno.equals("0")) {
				try {
					String usertype = map.get("usertype");
					usertype	= StringUtil.formatString(usertype);

					// Unlike the password login, no username is stored here, and the success
					// dialog below is given showname instead of username.
					Map<String, String> mapaccount = new HashMap<String, String>();
					mapaccount.put("token", StringUtil.formatString(map.get("token")));
					mapaccount.put("userid", StringUtil.formatString(map.get("openid")));
					mapaccount.put("usertype",usertype);
					mapaccount.put("showname", StringUtil.formatString(map.get("showname")));          // 显示名称
					mapaccount.put("showtype", StringUtil.formatString(map.get("showtype")));          // 显示类型
					
					
					// usertype here, and showtype further down, must parse as decimal integers; a
					// parse failure lands in the catch, which reports parameter_error.
					FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(usertype), mapaccount) ;
					FennoLorSDK.mAccountInfo.setIsLogined(true);
					
					// The reference comparison finishes a separate login activity but leaves the
					// SDK's main context open.
					if(mContext != FennoLorSDK.mContext){
						FennoLorSDK.finishActivity(mContext);
					}
					// 显示登陆成功窗口
					FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(map.get("showtype"))), StringUtil.formatString(map.get("showname")) , FennoLorSDK.mAccountInfo.getCurAccount());
				} catch (Exception e) {
					e.printStackTrace() ;
					FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null) ;
				}
			}
			else if (!FennoLorSDK.checkErrorType(retno )) {
				//封停时优先显示服务器返回的封停信息;
				if("10072".equals(retno)){
					// For 10072 the server's forbid_message is shown when present; an empty or
					// absent one falls back to the ErrorConstant text.
					String forbidhintInfo = map.get("forbid_message");
					if(forbidhintInfo == null || "".equals(forbidhintInfo)){
						FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retno), null);
					}else{
						FennoLorSDK.showDailogError(mContext, forbidhintInfo, null);
					}
				}else{
					FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retno), null);
				}
			}
		}
	}

}
