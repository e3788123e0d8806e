/*
 * Static server settings: init sets the app id and key and rebuilds one ordered list of server
 * URLs, https entries first and then http, normalized and without duplicates. getZlSvrUrl gives
 * the entry at the current index, changeNextUrl steps forward for failover, and reSetUrl goes back
 * to the first. addHttpDnsUrl appends IP-based URLs at the end. The Host value is taken once, from
 * the first URL at init.
 */
package com.fennolor.sdk.constant;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 服务器地址与应用信息：init 给出的 appid、appkey 与地址列表（https 在前，http 在后），
 * 当前地址下标、切换下一地址、HttpDNS 追加的 IP 地址，以及协议页、阿里云 HttpDNS、TalkingData 设置。
 */
public class HttpConstant {
	private static String zlAppId = "";
	private static String appKey = "";
	private static String zlSvrHost = "";
	/**
	 * Order is the failover order: https entries, then http entries, then the HttpDNS addresses
	 * appended later.
	 */
	private static ArrayList<String> zlSvrUrlArr = new ArrayList<String>();
	private static int zlSvrIndex = 0;
	private static String aliyun_HttpDnsUrl = "";
	private static String talkingDataAppId = "";
	private static String talkingDataChannelId = "";

	public static boolean useHttpDns = false;
	public static String agreementUrl = "";

	public static void init(Hashtable appinfo, ArrayList https, ArrayList http) {
		zlAppId = (String) appinfo.get("zl_appId");
		appKey = (String) appinfo.get("app_key");
		zlSvrUrlArr.clear();
		addUrls(https, "https://");
		addUrls(http, "http://");
		zlSvrIndex = 0;
		useHttpDns = false;
		// Host 头始终是配置的域名，切到 IP 地址后也不变
		zlSvrHost = zlSvrUrlArr.isEmpty() ? "" : zlSvrUrlArr.get(0).split("//")[1].split("/")[0];
	}

	private static void addUrls(ArrayList list, String scheme) {
		if (list == null) return;
		for (Object o : list) {
			String url = String.valueOf(o).trim();
			// Only one trailing slash is removed.
			if (url.endsWith("/")) url = url.substring(0, url.length() - 1);
			if (!url.contains("//")) url = scheme + url;
			// A duplicate keeps the position of its first occurrence.
			if (!zlSvrUrlArr.contains(url)) zlSvrUrlArr.add(url);
		}
	}

	public static String getZlAppId() {
		return zlAppId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getZlSvrUrl() {
		return zlSvrUrlArr.isEmpty() ? "" : zlSvrUrlArr.get(zlSvrIndex);
	}

	public static String getZlSvrHost() {
		return zlSvrHost;
	}

	public static ArrayList<String> getZlSvrUrlArr() {
		return zlSvrUrlArr;
	}

	public static int getZlSvrIndex() {
		return zlSvrIndex;
	}

	public static void setZlSvrIndex(int index) {
		zlSvrIndex = index;
	}

	/** 切到下一个地址，没有下一个时返回 false，下标不变 */
	public static boolean changeNextUrl() {
		if (zlSvrIndex + 1 < zlSvrUrlArr.size()) {
			zlSvrIndex++;
			return true;
		}
		return false;
	}

	public static void reSetUrl() {
		zlSvrIndex = 0;
	}

	/**
	 * 追加 HttpDNS 解析出的地址：hostPart 是地址中 "//" 之后的部分（可带端口、路径），其中的域名换成 ip，
	 * 协议取当前地址的。已有的地址不再追加。
	 */
	public static void addHttpDnsUrl(String hostPart, String ip) {
		// The host name ends at the first ':' or '/'. With hostPart "host:8080/api" the name is
		// "host", so the result is the current scheme, then ip, then ":8080/api".
		String name = hostPart.split("[:/]")[0];
		String url = getZlSvrUrl().split("//")[0] + "//" + ip + hostPart.substring(name.length());
		if (!zlSvrUrlArr.contains(url)) zlSvrUrlArr.add(url);
	}

	public static String getAliyun_HttpDnsUrl() {
		return aliyun_HttpDnsUrl;
	}

	public static void setAliyun_HttpDnsUrl(String url) {
		aliyun_HttpDnsUrl = url;
	}

	public static void setAgreementUrl(String url) {
		agreementUrl = url;
	}

	public static String getTalkingDataAppId() {
		return talkingDataAppId;
	}

	public static String getTalkingDataChannelId() {
		return talkingDataChannelId;
	}

	public static void setTalkingDataAppId(String appId) {
		talkingDataAppId = appId;
	}

	public static void setTalkingDataAppChannelId(String channelId) {
		talkingDataChannelId = channelId;
	}
}
