/*
 * Receives the result of one SSO authorisation started by ZLThirdSDKWeibo.login and passes it to
 * the login callback given for that attempt. A valid token is stored through AccessTokenKeeper
 * before success is reported, so later getUserInfo calls can find it. A cancel, an invalid session
 * or an SDK exception is logged and turned into onCancel or onFailed.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class ZLThirdSDKWeibo$AuthListener implements WeiboAuthListener
{

    final ZLThirdSDKWeibo owner;
    private Activity mActivity = null;
    private ZLThirdSDKLoginCallBack mCallback = null;

    public ZLThirdSDKWeibo$AuthListener(ZLThirdSDKWeibo weibo, Activity activity, ZLThirdSDKLoginCallBack callback)
    {
        super();
        owner = weibo;
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void onComplete(Bundle values)
    {
        // parseAccessToken reads the OAuth values the SDK put in the bundle; isSessionValid
        // decides between the success and failure branches.
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid())
        {
            AccessTokenKeeper.writeAccessToken(mActivity, accessToken);
            String openId = accessToken.getUid();
            String token = accessToken.getToken();
            if (mCallback != null)
                mCallback.onSuccess(openId, token, "", "success");
            else
                ZLThirdLogUtil.logE(ZLThirdSDKWeibo.TAG_HEAD + "login callback is null");
        } else
        {
            // With no valid token the bundle may still hold a "code" value, which is put into the
            // log and failure text; it is null if the bundle has no such key.
            String code = values.getString("code");
            String message = ZLThirdSDKWeibo.TAG_HEAD + "Login Error :" + "Obtained the code: " + code;
            ZLThirdLogUtil.logE(message);
            if (mCallback != null)
                mCallback.onFailed(message);
            else
                ZLThirdLogUtil.logE(ZLThirdSDKWeibo.TAG_HEAD + "login callback is null");

        }
    }

    @Override
    public void onCancel()
    {
        ZLThirdLogUtil.logI(ZLThirdSDKWeibo.TAG_HEAD + "onCancel");
        if (mCallback != null)
            mCallback.onCancel();
        else
            ZLThirdLogUtil.logE(ZLThirdSDKWeibo.TAG_HEAD + "login callback is null");

    }

    @Override
    public void onWeiboException(WeiboException e)
    {
        ZLThirdLogUtil.logE(ZLThirdSDKWeibo.TAG_HEAD + e.getMessage());
        // The exception message is passed to onFailed unchanged, so it may be null.
        if (mCallback != null)
            mCallback.onFailed(e.getMessage());
        else
            ZLThirdLogUtil.logE(ZLThirdSDKWeibo.TAG_HEAD + "login callback is null");
    }
}
