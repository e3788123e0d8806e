/*
 * Processes a password-reset reply with the same steps as ReSetPasswordNewResponse. Success clears
 * the SDK's activities, shows a toast and, when checkCurContext allows, reopens ZLLoginActivity
 * carrying the username. Other codes that checkErrorType does not claim get an ErrorConstant
 * dialog and a log line.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

public class ReSetPasswordResponse implements HttpResponseListener {
	protected Activity mContext ;
	protected String username ;
	protected String password ;
	
	public ReSetPasswordResponse(Activity context, String userName, String password) {
		this.password = password;
		this.username = userName;
		mContext = context ;
	}
	
	@Override
	public void onError(String error) {
		String errorinfo = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, errorinfo, null);
	}

	@Override
	public void onResponse(String content) {
		// The whole response body is logged before parsing.
		LogUtil.LogD("ReSetPasswordResponse=" + content);
		Map<String, String> map = JSONUtil.getStringMap(content);
		FennoLorSDK.closeDailog();
		String retno = map.get("retcode");
		// When retcode is absent or empty, only the loading dialog is closed.
		if (retno != null && !"".equals(retno)) {
			if (retno.equals("0")) {
				try {
					FennoLorSDK.clearActivitys();
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_change_succeed"));
					
					// If checkCurContext fails, the reset still counts as done: only the login
					// screen is not opened.
					if(FennoLorSDK.checkCurContext()){
					      Intent intent = new Intent(mContext, ZLLoginActivity.class);
					      intent.putExtra("username", username);
					      mContext.startActivity(intent);
					      FennoLorSDK.finishActivity(mContext);
					}
				} catch (Exception e) {
					e.printStackTrace() ;
					FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);

				}
			}
			else if (!FennoLorSDK.checkErrorType(retno )) {
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retno), null);
				String error = "ReSetPasswordNewResponse error: " + retno ;
                  LogUtil.LogD(error);
			}
		}
	}

}
