/*
 * Ends the current login session after a server error code. show marks the SDK as logged out,
 * removes the token from the current account's saved data and keeps its other fields. It then
 * shows an error dialog whose confirm button is relabelled and widened. The dialog's listener,
 * onResponse, clears the SDK activities and opens ZLLoginActivity with the account's nickname as
 * the username extra.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;

import java.util.Map;

final class LoginSessionRecovery implements ZLCallbackListener {

	private final String username;

	/**
	 * Private, so instances are created only by show; each carries the nickname captured while the
	 * session was being cleared.
	 */
	private LoginSessionRecovery(String username) {
		this.username = username;
	}
	
	public static void show(final String errorCode) {
		String username = "";

		// 清除session
		final AccountSaveInfo info = FennoLorSDK.mAccountInfo;
		if (info != null) {
			info.setIsLogined(false);
			AccountKey key = info.getCurAccount();
			if (key != null) {
				username = info.getNickname(key);
				Map<String, Object> accountMap = info.getAccountMap(key);
				if (!accountMap.isEmpty()) {
					// Only the token is removed, and the map is saved back under the same account
					// type, so the rest of the stored account data is kept.
					accountMap.remove("token");
					info.saveAccountInfo(key.getAccountType(), accountMap);
				}
			}
		}

		if (FennoLorSDK.checkCurContext()) {
			LoginSessionRecovery listener = new LoginSessionRecovery(username);
			Activity activity = FennoLorSDK.mContext;
			FennoLorSDK.showDailogError(activity, ErrorConstant.GetErrorDesc(errorCode), listener);
			// show relogin message
			Dialog dialog = FennoLorSDK.dialog;
			if (dialog != null) {
				Button btn = dialog.findViewById(FennoLorSDK.getResourceId("button_sure"));
				if (btn != null) {
					btn.setText("重新登录");
					ViewGroup.LayoutParams lp = btn.getLayoutParams();
					float density = activity.getResources().getDisplayMetrics().density;
					// The width is 180 density-independent pixels converted to pixels, for example
					// 360 at density 2.0.
					lp.width = (int)(180 * density);
					btn.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	public void onResponse(int code, String msg) {
		if (FennoLorSDK.checkCurContext()) {
			FennoLorSDK.clearActivitys();
			Activity activity = FennoLorSDK.mContext;
			// Go to Login activity
			Intent intent = new Intent(activity, ZLLoginActivity.class);
			intent.putExtra("username", username);
			activity.startActivity(intent);			
		}
	}

}
