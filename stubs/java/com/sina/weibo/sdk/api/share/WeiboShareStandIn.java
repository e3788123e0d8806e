/*
 * Stand-in for the Weibo SDK (login and share through the Weibo app), not Weibo's code. The Weibo
 * app counts as installed when the package manager knows com.sina.weibo, and its API level is that
 * package's version code. A share request is handed to the Weibo app as an Intent (package
 * com.sina.weibo, the request under EXTRA_REQUEST); the app answers with a new Intent to the
 * sharing activity carrying EXTRA_ERRCODE (a WBConstants.ErrorCode) and EXTRA_ERRMSG, which the
 * activity's onNewIntent hands to handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareStandIn implements IWeiboShareAPI {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String EXTRA_APPKEY = "appkey";
    public static final String EXTRA_REQUEST = "request";
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRMSG = "_weibo_resp_errstr";
    /** The lowest API level of the Weibo app that this SDK talks to. */
    private static final int MIN_API = 10350;

    private final Context mContext;
    private final String mAppKey;

    WeiboShareStandIn(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
    }

    @Override
    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return getWeiboAppSupportAPI() > 0;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return getWeiboAppSupportAPI() >= MIN_API;
    }

    @Override
    public int getWeiboAppSupportAPI() {
        try {
            return mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
        response.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
        handler.onResponse(response);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        if (activity == null || request == null || !isWeiboAppInstalled()) {
            return false;
        }
        activity.startActivity(new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                .putExtra(EXTRA_APPKEY, mAppKey).putExtra(EXTRA_REQUEST, request));
        return true;
    }

    /** The all-in-one path: with the Weibo app installed it is the same request. */
    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
        return sendRequest(activity, request);
    }
}
