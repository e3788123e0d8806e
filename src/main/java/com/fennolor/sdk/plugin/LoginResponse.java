/*
 * Completes an account login from the server reply. With retcode 0 it copies the token, ids and
 * profile fields into a map and saves it in FennoLorSDK.mAccountInfo under the reply's usertype.
 * It then marks the SDK as logged in, finishes the loading activity unless it is the main context,
 * and shows the login dialog. Error retcodes not claimed by checkErrorType show an error dialog.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginResponse implements HttpResponseListener {
	protected Activity mContext;
	protected String username;
	
	public LoginResponse(Activity ctx, String username) {
		this.username = username;
		mContext = ctx;
	}
	
	@Override
	public void onError(String result) {
		// A transport error clears the logged-in flag before showing the message looked up from
		// result.
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		String s = FennoLorSDK.getResourceString(result);
		FennoLorSDK.showDailogError(mContext,s,null);
	}

	@Override
	public void onResponse(String result) {
		// 客户端解析Response参数
		Map<String, String> root = JSONUtil.getStringMap(result);
		FennoLorSDK.closeDailog();
		String retcode = root.get("retcode");
		if (retcode == null || "".equals(retcode))
			return;
		if (retcode.equals("0")) {
			try {
				String userType = StringUtil.formatString(root.get("usertype"));
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("token", StringUtil.formatString(root.get("token")));
				info.put("userid", StringUtil.formatString(root.get("userid")));
				info.put("usertype", userType);
				info.put("username", StringUtil.formatString(root.get("username")));
				info.put("nickname", StringUtil.formatString(root.get("nickname")));
				info.put("cellphone", StringUtil.formatString(root.get("cellphone")));
				info.put("email", StringUtil.formatString(root.get("email")));
				info.put("loginname", StringUtil.formatString(root.get("loginname")));
				info.put("showtype", StringUtil.formatString(root.get("showtype")));

				// 保存账号
				FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(userType), info);
				FennoLorSDK.mAccountInfo.setIsLogined(true);
				
				// 结束加载界面
				if (mContext != FennoLorSDK.mContext)
					FennoLorSDK.finishActivity(mContext);
				
				// 弹出登录成功提示
				final String username = StringUtil.formatString(root.get("username"));
				// The dialog receives getCurAccount as read after the save above. The username
				// comes from the reply, not from the constructor argument.
				FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(root.get("showtype"))), 
						username, 
						FennoLorSDK.mAccountInfo.getCurAccount());
			} 
			catch (Exception e) {
				e.printStackTrace();
				FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"),null);
			}
			
		}
		else {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				// For retcode 10072, the server's forbid_message is shown when present; otherwise
				// the standard description for the code is shown.
				if("10072".equals(retcode)) {
					String forbidMsg = root.get("forbid_message");
					if(forbidMsg == null || "".equals(forbidMsg)) {
						FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
					}else{
						FennoLorSDK.showDailogError(mContext, forbidMsg,null);
					}
				} else {
					FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
				}
			}
		}
	}
	
	
}
