package com.fennolor.sharesdk;

/**
 * Result of a platform login or user-info query. What the strings hold differs by platform: QQ
 * gives (openid, access token, raw json, message), WeChat (null, auth code, transaction, message),
 * Weibo (uid, access token, "", message).
 */
public interface ZLThirdSDKLoginCallBack {
    void onSuccess(String uid, String token, String extra, String msg);

    void onCancel();

    void onFailed(String reason);
}
