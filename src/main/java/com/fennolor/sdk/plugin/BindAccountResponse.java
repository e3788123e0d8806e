/*
 * Handles the server reply to binding a guest account to a username and password, then logs in
 * with those credentials. On success it drops the stored guest account and checks the app
 * signature. Inside that callback it posts an encrypted login whose reply goes to LoginResponse.
 * Failures are shown in an error dialog unless FennoLorSDK.checkErrorType takes them.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class BindAccountResponse implements HttpResponseListener {
	/**
	 * Kept as entered; the password is hashed and encrypted only when the login request is built.
	 */
	protected String username;
	protected String password;
	protected Activity mContext = null;
	protected int registertype;

	public BindAccountResponse(Activity context, String username,
                               String password) {
		this.password = password;
		this.username = username;
		mContext = context;
	}

	@Override
	public void onError(String error) {
		error = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, error, null);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("BindAccountResponse=" + response);
		Map<String, String> map = JSONUtil.getStringMap(response);

		// Closed before the retcode check, so a reply with no retcode still clears the loading
		// dialog and then returns with no message.
		FennoLorSDK.closeDailog();
		String retcode = map.get("retcode");
		if (retcode == null || "".equals(retcode)) {
			return;
		}
		if (retcode.equals("0")) {
			try {
				// The guest entry is removed before the context and network checks, so it is gone
				// even when the login below never starts.
				FennoLorSDK.mAccountInfo.removeAccountType(FennoLorSDK.mAccountInfo
						.getGuestAccount());

				if (!FennoLorSDK.checkCurContext()) {
					return;
				}

				if (!DeviceUtil.isNetworkAvailable(mContext)) {
					LogUtil.LogE(" guestupdate isNetworkAvailable error !");
					FennoLorSDK
							.showShortToast(FennoLorSDK
									.getResourceString("info_msg_has_no_network"));
					return;
				}

				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

					@Override
					public void onResponse() {
						FennoLorSDK.showDailogLoading(mContext,
								FennoLorSDK.getResourceMsg("info_msg_loading"));

						String extendInfo = JSONUtil
								.toJsonString(StringUtil.ofTable(
										"memory",
										DeviceUtil
												.getSystemMemory(FennoLorSDK.mContext),
										"network_access",
										DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
										"idfa", ""));
						// The password is MD5-hashed, passed through RSAUtil.getPasswordWithTime,
						// then RSA-encrypted with the app key; only the encrypted form goes into
						// params.
						String passwd = MD5Util.MD5Encode(password, "");
						passwd = RSAUtil.RSAEncode(HttpConstant.getAppKey(),
								RSAUtil.getPasswordWithTime(passwd));
						// Replaces a null result so extend_info is never passed as null.
						if (extendInfo == null) {
							extendInfo = "";
						}

						Hashtable<String, String> params = StringUtil.ofTable(
								"appid", HttpConstant.getZlAppId(), "username",
								username, "passwd", passwd, "token", "",
								"device_uuid", FennoLorSDK.getDeviceId(),
								"device_type", DeviceUtil.getDeviceType(mContext),
								"device_model", DeviceUtil.getDeviceModel(),
								"device_sys", DeviceUtil.getAndroidSysVersion(),
								"device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
								"extend_info", extendInfo,
								"sig", FennoLorSDK.getLocalSignature());

						HttpResponseListener httpListener = new LoginResponse(
								mContext, username);
						HttpUtil.httpPostAsync(
								HttpConstant.getZlSvrUrl() + "/api/login",
								params, httpListener);
					}
				});

				if (!FennoLorSDK.checkCurContext()) {
					return;
				}
				// Shown once checkSignature returns; it does not wait for the login reply, which
				// LoginResponse handles.
				FennoLorSDK
						.showShortToast(FennoLorSDK
								.getResourceString("info_register_success"));

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in the success path, including one from the guest removal, ends in
				// a generic parameter error dialog.
				String error = FennoLorSDK.getResourceString("parameter_error");
				FennoLorSDK.showDailogError(mContext, error, null);
			}

		} else {
			// 是否能够处理相同的非标准错误码
			if (!FennoLorSDK.checkErrorType(retcode)) {
				String error = ErrorConstant.GetErrorDesc(retcode);
				FennoLorSDK.showDailogError(mContext, error, null);
				LogUtil.LogD("BindAccountResponse error: " + retcode);
			}

		}
	}
}
