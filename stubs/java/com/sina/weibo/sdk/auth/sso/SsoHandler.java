/*
 * Stand-in for the Weibo SDK (login and share through the Weibo app), not Weibo's code.
 * authorize starts the Weibo app for a result (request code REQUEST_CODE_SSO_AUTH, the intent
 * carrying the app key, redirect url and scope); the Weibo app answers with RESULT_OK and the
 * token's values as extras (uid, access_token, refresh_token, expires_in; "error" on failure) or
 * RESULT_CANCELED. The host activity hands that result to authorizeCallBack, which ignores other
 * request codes. Tokens the app hands out are known to the stand-in server (WeiboServerStandIn).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.api.share.WeiboShareStandIn;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.WeiboServerStandIn;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO";

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        if (!WeiboShareSDK.createWeiboAPI(mActivity, mAuthInfo.getAppKey()).isWeiboAppInstalled()) {
            listener.onWeiboException(new WeiboException("weibo app not installed"));
            return;
        }
        mActivity.startActivityForResult(new Intent(ACTION_SSO).setPackage(WeiboShareStandIn.WEIBO_PACKAGE)
                .putExtra("appKey", mAuthInfo.getAppKey()).putExtra("redirectUri", mAuthInfo.getRedirectUrl())
                .putExtra("scope", mAuthInfo.getScope()), REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
            return;
        }
        WeiboAuthListener listener = mListener;
        mListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        Bundle values = data == null ? null : data.getExtras();
        if (values == null || values.getString("error") != null) {
            listener.onWeiboException(new WeiboException(values == null ? "no data" : values.getString("error")));
            return;
        }
        WeiboServerStandIn.issued(values);
        listener.onComplete(values);
    }
}
