/*
 * Routes the user after the server reports an account's phone binding state, according to whether
 * the caller asked to bind or unbind. On success it opens the bind or unbind screen with the
 * username and accountKey. Codes 10080 and 10079 instead show a toast built from resource strings
 * and open the login screen. Each navigation finishes the current activity through
 * FennoLorSDK.finishActivity.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

public class CheckUserBindstateResponse implements HttpResponseListener {
	/**
	 * checkState is compared with "bind" and "unbind"; any other value makes onResponse do nothing
	 * beyond closing the dialog.
	 */
	protected String checkState, username;
	protected Activity mContext = null;
	protected AccountKey accountKey;

	public CheckUserBindstateResponse(Activity context, String state,
                                      String username, AccountKey accountKey) {
		mContext = context;
		checkState = state;
		this.username = username;
		this.accountKey = accountKey;
	}

	@Override
	public void onError(String error) {
		error = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, error, null);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("CheckUserBindstateResponse=" + response);
		Map<String, String> map = JSONUtil.getStringMap(response);

		FennoLorSDK.closeDailog();
		String retcode = map.get("retcode");
		if (retcode == null || "".equals(retcode)) {
			return;
		}

		Intent intent;
		if ("bind".equals(checkState)) {
			if (retcode.equals("0")) {
				intent = new Intent(mContext, ZLBindPhoneActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("accountkey", accountKey);
			} else if ("10080".equals(retcode)) {
				// Assumes the reply carries cellphone; without it toString throws, and nothing
				// here catches it. The number is placed between the two resource strings in the
				// toast.
				String usercellphone = map.get("cellphone").toString();
				String tips = FennoLorSDK.getResourceString("info_user_bind")
						+ usercellphone + ","
						+ FennoLorSDK.getResourceString("info_please_relogin");
				FennoLorSDK.showShortToast(tips);
				intent = new Intent(mContext, ZLLoginActivity.class);
			} else {
				// Other codes return with no message, no screen change and no error dialog.
				return;
			}
			mContext.startActivity(intent);
			FennoLorSDK.finishActivity(mContext);
		} else if ("unbind".equals(checkState)) {
			if (retcode.equals("0")) {
				intent = new Intent(mContext, ZLUnBindPhoneActivity.class);
				intent.putExtra("username", username);
				// The unbind screen receives the currently bound number from the reply as the
				// cellphone extra.
				String usercellphone = map.get("cellphone").toString();
				intent.putExtra("cellphone", usercellphone);
				intent.putExtra("accountkey", accountKey);
				mContext.startActivity(intent);
				FennoLorSDK.finishActivity(mContext);
			} else if ("10079".equals(retcode)) {
				String tips = FennoLorSDK.getResourceString("info_user_unbind")
						+ ","
						+ FennoLorSDK.getResourceString("info_please_relogin");
				FennoLorSDK.showShortToast(tips);
				intent = new Intent(mContext, ZLLoginActivity.class);
				mContext.startActivity(intent);
				FennoLorSDK.finishActivity(mContext);
			} else {
				return;
			}
		}
	}
}
