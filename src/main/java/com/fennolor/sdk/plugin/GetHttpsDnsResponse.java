/*
 * Handles the HTTP DNS lookup reply for a server host. Each returned IP is registered with
 * HttpConstant.addHttpDnsUrl, the server index is moved, the next URL is selected, and then the
 * signature request is restarted through getSignaInfo. Every failure goes to onGetHttpDnsError,
 * which either starts another lookup for the next address or reports -10001 to the SDK listener.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.List;
import java.util.Map;

/*
 * 处理获取http DNS地址的回调
 */
public class GetHttpsDnsResponse implements HttpResponseListener {
	protected Activity mContext;
	protected String urlStr;

	/**
	 * hostPart is passed to addHttpDnsUrl together with each IP.
	 */
	public GetHttpsDnsResponse(Activity context, String hostPart) {
		mContext = context;
		urlStr = hostPart;
	}

	@Override
	public void onError(String msg) {
		FennoLorSDK.closeDailog();
		onGetHttpDnsError();
	}

	@Override
	public void onResponse(String response) {
		LogUtil.LogD("GetHttpsDnsResponse=" + response);

		Map<String, String> jsonMap = JSONUtil.getStringMap(response);
		FennoLorSDK.closeDailog();

		String host = jsonMap.get("host");
		String ips = jsonMap.get("ips");

		if (host == null || "".equals(host) || ips == null
				|| "".equals(ips)) {
			onGetHttpDnsError();
			return;
		}

		try {
			List<String> ipList = JSONUtil.getStringList(ips);
			if (ipList == null || ipList.size() == 0) {
				onGetHttpDnsError();
				return;
			}

			// The size before adding is recorded. If the list has not grown afterwards, the reply
			// is treated as a failure.
			int zl_index = HttpConstant.getZlSvrUrlArr().size();
			for (int i = 0; i < ipList.size(); ++i) {
				String ip = ipList.get(i);
				HttpConstant.addHttpDnsUrl(urlStr, ip);
			}
			if(HttpConstant.getZlSvrUrlArr().size() > zl_index) {
				//表示添加了新的http dns服务器地址
				zl_index -= 1;
				HttpConstant.setZlSvrIndex(zl_index);
			} else {
				onGetHttpDnsError();
				return;
			}

			if (!HttpConstant.changeNextUrl()) {
				onGetHttpDnsError();
				return;
			}

			// Reached only when new entries were added and changeNextUrl succeeded.
			FennoLorSDK.getSignaInfo();
		} catch (Exception e) {
			e.printStackTrace();
			FennoLorSDK.showDailogError(mContext,
					FennoLorSDK.getResourceString("parameter_error"), null);
		}
	}

	/**
	 * When changeNextUrl returns false, the listener gets -10001 with the current index. Otherwise
	 * a lookup starts for the newly current URL, unless the configured HTTP DNS URL is null or
	 * empty, in which case nothing further happens.
	 */
	private void onGetHttpDnsError() {
		LogUtil.LogE("GetHttpsDnsResponse error: get httpdns error!");
		if(!HttpConstant.changeNextUrl()) {
			if (FennoLorSDK.mListener != null) {
				FennoLorSDK.mListener.onResponse(-10001, String.valueOf(HttpConstant.getZlSvrIndex()));
			}
		} else {
			String aliyunHttpDnsUrl = HttpConstant.getAliyun_HttpDnsUrl();
			if (aliyunHttpDnsUrl == null || aliyunHttpDnsUrl.isEmpty()) {
				return;
			}
			FennoLorSDK.getHttpDnsIps(HttpConstant.getZlSvrUrl());
		}
	}

}
