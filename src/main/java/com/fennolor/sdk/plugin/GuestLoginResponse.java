/*
 * Completes a guest login from the server reply. If the reply's usertype differs from the assumed
 * type 1, it drops the stored type-1 account and adopts the reply's type. It then finishes the
 * loading activity unless that activity is FennoLorSDK's main context. Next it saves the token and
 * profile fields in FennoLorSDK.mAccountInfo under that type and marks the SDK as logged in. Error
 * codes show a dialog or a toast, and some also return the user to ZLLoginActivity.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestLoginResponse implements HttpResponseListener{
	protected Activity mContext;
	/**
	 * Starts at 1 and is replaced by the reply's usertype in onResponse; it decides which type the
	 * account is saved under.
	 */
	protected int accountType;
	
	public GuestLoginResponse(Activity ctx) {
		this.mContext = ctx;
		// 游客帐号类型
		accountType = 1;
	}
	
	/**
	 * Returns the first saved account whose type equals the current accountType, or null if none
	 * matches.
	 */
	private AccountKey getQuickKey() {
		// 取得游客帐号
		List<AccountKey> keyList = FennoLorSDK.mAccountInfo.getAccountList();
		for (AccountKey key : keyList) {
			if (key.getAccountType() == accountType)
				return key;
		}
		
		return null;
	}

	@Override
	public void onError(String result) {
		// A transport error clears the logged-in flag before showing the message.
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		String s = FennoLorSDK.getResourceString(result);
		FennoLorSDK.showDailogError(mContext,s,null);
	}

	@Override
	public void onResponse(String result) {
		LogUtil.LogD("GuestLoginResponse received");
		
		// 客户端解析Response参数
		Map<String, String> root = JSONUtil.getStringMap(result);
		
		FennoLorSDK.closeDailog();
		String retcode = root.get("retcode");
		if (retcode == null || "".equals(retcode))
			return;
		if (retcode.equals("0")) {
			try {
				String userType = StringUtil.formatString(root.get("usertype"));
				// getQuickKey runs before accountType is overwritten, so it still finds the old
				// type-1 entry. For example, usertype "3" removes the stored type-1 key and then
				// sets accountType to 3. A non-numeric usertype makes Integer.valueOf throw, which
				// ends in the parameter error dialog.
				if (!userType.equals(String.valueOf(accountType))) {
					// 判断与当前登录的用户类型是否相同，不相同要删除当前用户信息
					AccountKey key = getQuickKey();
					if (key != null)
						FennoLorSDK.mAccountInfo.removeAccountType(key);
					
					accountType = Integer.valueOf(userType);
				}
				
				// 结束加载界面
				if (mContext != FennoLorSDK.mContext)
					FennoLorSDK.finishActivity(mContext);
				
				if (AccountType.isGuestUser(accountType)) {
					// 保存相关信息
					Map<String, Object> info = new HashMap<String, Object>();
					info.put("token", StringUtil.formatString(root.get("token")));
					info.put("userid", StringUtil.formatString(root.get("openid")));
					info.put("usertype", userType);
					info.put("username", StringUtil.formatString(root.get("username")));
					info.put("showname", StringUtil.formatString(root.get("showname")));
					info.put("showtype", StringUtil.formatString(root.get("showtype")));
	
					// 保存游客帐号
					FennoLorSDK.mAccountInfo.saveAccountInfo(accountType, info);
					
					// 设置已经是登录状态
					FennoLorSDK.mAccountInfo.setIsLogined(true);
					
					// 弹出登录成功提示
					final String username = StringUtil.formatString(root.get("username"));
					// showtype must parse as an integer. If it does not, the exception is caught
					// below after the account has already been saved and marked as logged in.
					FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(root.get("showtype"))), username, 
							FennoLorSDK.mAccountInfo.getCurAccount());
					
				} else {
					// 从列表中删除当前游客帐号
					final String openId = StringUtil.formatString(root.get("openid"));
					// For a non-guest type, the entry keyed by type 1 and this openid is removed.
					// No login dialog is shown in this branch.
					AccountKey quickKey = new AccountKey(1, openId);
					FennoLorSDK.mAccountInfo.removeAccountType(quickKey);
	
					// 保存相关信息
					Map<String, Object> info = new HashMap<String, Object>();
					
					info.put("userid", StringUtil.formatString(root.get("openid")));
					info.put("token", StringUtil.formatString(root.get("token")));
					info.put("usertype", userType);
					info.put("showtype", StringUtil.formatString(root.get("showtype")));
					info.put("showname", StringUtil.formatString(root.get("showname")));
					info.put("username", StringUtil.formatString(root.get("username")));
	
					// 保存账号
					FennoLorSDK.mAccountInfo.saveAccountInfo(accountType, info);
					
					// 设置已经是登录状态
					FennoLorSDK.mAccountInfo.setIsLogined(true);
					
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"),null);
			}
			
		}
		else {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				if ("10072".equals(retcode)) { 
					String forbidMsg = root.get("forbid_message");
					if(forbidMsg == null || "".equals(forbidMsg)) {
						FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
					}else{
						FennoLorSDK.showDailogError(mContext, forbidMsg,null);
					}
				
				} else {
					// Codes other than 10072 show a toast that joins the error text with a
					// login-failed message. When checkCurContext holds, the user is also sent to
					// ZLLoginActivity and this activity is finished.
					FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(retcode)+"，"+FennoLorSDK.getResourceString("error_msg_login_error"));
					LogUtil.LogD("GuestLoginResponse error: " + retcode);
					if (FennoLorSDK.checkCurContext()){
						Intent intent = new Intent(mContext, ZLLoginActivity.class);
						mContext.startActivity(intent);	
						FennoLorSDK.finishActivity(mContext);
					}
				}
			}
		}
	}
}
