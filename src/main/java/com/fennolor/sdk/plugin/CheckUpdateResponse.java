/*
 * Handles the update-check reply. It either reports no update to the caller with code 0 and an
 * empty message, or shows an update dialog. The dialog appears only for retcode 10068 with a newer
 * version whose RSA signature verifies. The dialog callback opens the download link on code 1 and
 * exits the process on code 0. The three fields are static, so constructing another instance
 * replaces the Activity, current version and listener seen by every pending instance.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.Base64;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.RSAUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckUpdateResponse implements HttpResponseListener {
	static Activity mContext = null;
	private static int curVersion;
	private static ZLCallbackListener zlCallbackListener;

	public CheckUpdateResponse(Activity context, int cur,
                               ZLCallbackListener listener) {
		mContext = context;
		curVersion = cur;
		zlCallbackListener = listener;
	}

	@Override
	public void onError(String error) {
		// Network errors are reported to the caller the same way as no update.
		zlCallbackListener.onResponse(0, "");
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("CheckUpdateResponse=" + response);

		String retcode;

		Map<String, String> map = JSONUtil.getStringMap(response);

		FennoLorSDK.closeDailog();
		retcode = map.get("retcode");
		if (retcode == null || "".equals(retcode)) {
			zlCallbackListener.onResponse(0, "");
			return;
		}
		if (retcode.equals("0")) {
			zlCallbackListener.onResponse(0, "");
		} else {
			// Any nonzero code other than 10068 returns without calling the listener.
			if (map.get("retcode") != null && "10068".equals(retcode)) {
				try {
					// A missing version, downloadurl, packagemd5 or sign throws here, through
					// Integer.valueOf or toString on null. It lands in the catch, which reports
					// code 0 and shows a parameter error.
					final int version = Integer.valueOf(map
							.get("version"));
					final String versionText = map.get("version").toString();
					final String downloadurl = map.get("downloadurl")
							.toString();
					final String packagemd5 = map.get("packagemd5")
							.toString();
					final String sign = map.get("sign").toString();

					boolean doit = true;
					if (version < 0 || downloadurl == null
							|| "".equals(downloadurl) || packagemd5 == null
							|| "".equals(packagemd5) || sign == null
							|| "".equals(sign)) {
						doit = false;
					}

					// An update is offered only for a strictly newer version and a known current
					// version: with curVersion 5, server version 6 passes, while 5 does not, and
					// no value passes when curVersion is 0.
					if (curVersion <= 0 || version <= curVersion) {
						doit = false;
					}

					if (doit) {
						Map<String, String> stringMap = new HashMap<String, String>();
						stringMap.put("version", versionText);
						stringMap.put("downloadurl", downloadurl);
						stringMap.put("packagemd5", packagemd5);

						List<String> arrayList = new ArrayList<String>(
								stringMap.keySet());
						Collections.sort(arrayList);

						// signed data is the values concatenated in sorted key order
						StringBuilder signBase = new StringBuilder();
						// The sorted keys are downloadurl, packagemd5, version, so the signed text
						// is those three values joined in that order with no separator.
						for (String key : arrayList) {
							String value = stringMap.get(key);
							signBase.append(value);
						}
						if (RSAUtil.verify(signBase.toString().getBytes(),
								HttpConstant.getAppKey(), Base64.decode(sign))) {
							FennoLorSDK
									.showDailogWithType(
											FennoLorSDK.mContext,
											FennoLorSDK
													.getResourceString("info_check_update_tip"),
											new ZLCallbackListener() {

												@Override
												public void onResponse(
														int code, String msg) {
													if (1 == code) {
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(downloadurl));
														mContext.startActivity(intent);
													} else if (code == 0) {
														System.exit(0);
													}
												}
											});
						} else {
							zlCallbackListener.onResponse(0, "");
						}

					} else {
						zlCallbackListener.onResponse(0, "");
					}

				} catch (Exception e) {
					e.printStackTrace();
					zlCallbackListener.onResponse(0, "");
					FennoLorSDK.showDailogError(mContext,
							FennoLorSDK.getResourceString("parameter_error"),
							null);
				}
			}

		}
	}
}
