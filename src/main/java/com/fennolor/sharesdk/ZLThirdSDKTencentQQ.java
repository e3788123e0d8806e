/*
 * Adapts the Tencent QQ SDK to the shared third-party interface. `init` creates one `Tencent`
 * instance from the app id and keeps the activity. `login` checks SSO support, ends any valid
 * session, and starts an "all" login whose result reaches `mLoginListener`. The host activity must
 * forward `onActivityResult`, so the SDK can deliver that result to the same listener. The
 * listener reports to the stored login callback, then writes the returned openid and token into
 * the `Tencent` instance, which `getUserInfo` and `logout` later read.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLThirdSDKTencentQQ extends ZLThirdSDKBase {
    private static final String TAG_HEAD = "ZLThirdSDKTencentQQ ";
    /**
     * Created by the first `init` and kept after that; while it is null, `isInitted` is false and
     * every entry point fails or returns early.
     */
    Tencent mTencent = null;
    /**
     * Set only by `login`; `mLoginListener` drops every result while this or `mActivity` is null.
     */
    ZLThirdSDKLoginCallBack mLoginCallback = null;
    /**
     * Set by both `init` and `login`; the SSO checks below use whichever was stored last.
     */
    Activity mActivity = null;

    @Override
    public int getType() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_QQ;
    }

    @Override
    public void init(Activity activity, final String appid, final String appkey,
            final ZLThirdSDKInitCallBack callback)
    {
        super.init(activity, appid, appkey, callback);
        // A later `init` with a different appid keeps the first instance, because creation happens
        // only while the field is null.
        if (null == mTencent) {
            mTencent = Tencent.createInstance(appid, activity.getApplicationContext());
        }
        mActivity = activity;
        // Success is reported whenever `init` gets here, so a null callback throws
        // `NullPointerException`.
        callback.onSuccess("init success");
    }

    @Override
    public boolean isInitted() {
        return mTencent != null;
    }

    @Override
    public boolean isPlatformApiSupported() {
        if (!isInitted()) {
            return false;
        }
        return mTencent.isSupportSSOLogin(mActivity);
    }

    @Override
    public boolean isPlatformClientInstalled() {
        if (!isInitted()) {
            return false;
        }
        // Uses the same SSO check as `isPlatformApiSupported`, so the two answers always match.
        return mTencent.isSupportSSOLogin(mActivity);
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallBack callback) {
        // The base `login` runs before any check, so it also runs on the failure paths below.
        super.login(activity, callback);

        if (null == mTencent) {
            callback.onFailed("Tencent instance is null");
            return;
        }

        // When SSO login is unavailable, a toast is shown and the login fails.
        if (!mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity, ZLResourceUtil.getResString(activity, "error_qq_not_install"),
                    Toast.LENGTH_LONG).show();
            callback.onFailed("qq not installed");
            return;
        }

        // A still-valid session is ended first, so the new login does not reuse the old token.
        if(mTencent.isSessionValid()) {
            mTencent.logout(activity);
        }
        // Stored before the SDK call, so `mLoginListener` already sees the callback and activity
        // when the result arrives.
        mLoginCallback = callback;
        mActivity = activity;
        mTencent.login(activity, "all", mLoginListener);
    }

    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback callback) {
        super.logout(activity, callback);

        if (null == mTencent) {
            callback.onFailed("sdk uninitted");
            return;
        }

        // Both branches report success; only the message tells whether a session was really ended.
        if(mTencent.isSessionValid()) {
            mTencent.logout(activity);
            callback.onSuccess("logout success");
        } else {
            callback.onSuccess("has not logged in");
        }



    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // only the Tencent login and share request codes are forwarded to the SDK
        if (requestCode != 11101 && requestCode != 10102 && requestCode != 10103
                && requestCode != 10104) {
            return;
        }
        // Each forwarded code is delivered to `mLoginListener`, so its result reaches the pending
        // login callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
    }

    @Override
    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallBack callback) {


        if (null == mTencent) {
            callback.onFailed("user has not logined");
            return;
        }
        // A session needs both a valid state and a token object, since the token is dereferenced
        // below.
        if (!mTencent.isSessionValid() || null == mTencent.getQQToken()) {
            callback.onFailed("user has not logined");
            return;
        }

        // Success is reported at once with the cached openid and token. The UserInfo request below
        // answers later to a listener that ignores it, so it never reaches the login callback.
        callback.onSuccess(mTencent.getOpenId(), mTencent.getQQToken()
                .getAccessToken(), mTencent.getQQToken().toString(), "success");

        UserInfo user = new UserInfo(activity, mTencent.getQQToken());
        user.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError error) {
            }
        });

    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo info,
            ZLThirdSDKShareCallback callback)
    {
        // Only QQ and QZone share info shares itself; the base `share` still runs afterwards for
        // every info, including null.
        if (null != info &&
                (info.getType() == ZLThirdSDKConstant.SHARE_TYPE_QQ
                || info.getType() == ZLThirdSDKConstant.SHARE_TYPE_QZONE))
        {
            info.share(activity, callback);
        }
        super.share(activity, info, callback);
    }

    /**
     * Shared by login and onActivityResult.
     */
    private IUiListener mLoginListener = new IUiListener() {


        @Override
        public void onComplete(Object response) {

            // Results that arrive before any `login` has stored a callback are ignored.
            if (null == mLoginCallback || null == mActivity) {
                return;
            }

            if (null == response) {
                mLoginCallback.onFailed("login failed, return empty");
                return;
            }

            ZLThirdLogUtil.logI(TAG_HEAD + "login response received");
            // The SDK response is assumed to be a `JSONObject`; any other type throws
            // `ClassCastException` here.
            JSONObject json = (JSONObject) response;
            if (json != null && json.length() == 0) {
                mLoginCallback.onFailed("login failed, return empty");
                return;
            } else {
                try {
                    // A missing `openid` or `access_token` throws `JSONException`, which becomes
                    // `onFailed` with the exception text.
                    String openId = json.getString("openid");
                    String accessToken = json.getString("access_token");
                    mLoginCallback.onSuccess(openId, accessToken, json.toString(), "login success");
                    // The callback runs before the token is stored, so a `getUserInfo` call made
                    // inside `onSuccess` may still see the old session.
                    initOpenidAndToken(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoginCallback.onFailed("parse json string error:" + e.toString());
                }
            }

            ZLThirdLogUtil.logI(TAG_HEAD + " QQ token : " + mTencent.getQQToken().getAppId());
            ZLThirdLogUtil.logI(TAG_HEAD + " QQ token : " + mTencent.getQQToken().getOpenId());
            ZLThirdLogUtil.logI(TAG_HEAD + " QQ token : " + mTencent.getQQToken().getAuthSource());
            ZLThirdLogUtil.logI(TAG_HEAD + " QQ token : "
                    + mTencent.getQQToken().getExpireTimeInSecond());
        }

        @Override
        public void onCancel() {
            if (null == mLoginCallback || null == mActivity) {
                return;
            }
            mLoginCallback.onCancel();
        }

        @Override
        public void onError(UiError error) {
            if (null == mLoginCallback || null == mActivity) {
                return;
            }
            mLoginCallback.onFailed(error.errorDetail);
        }
    };

    /**
     * Copies `access_token`, `expires_in` and `openid` into the `Tencent` session only if all
     * three are present and non-empty; a missing key throws, the exception is swallowed, and the
     * session stays unchanged.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shared instance, or null before `init`.
     */
    public Tencent getTencentInstance() {
        return mTencent;
    }

}
