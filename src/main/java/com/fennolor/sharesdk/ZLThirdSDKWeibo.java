/*
 * Connects the app to the Sina Weibo SDK for sign-in, token refresh, logout and sharing, behind
 * the ZLThirdSDKBase interface. init must run first: it builds the AuthInfo, SsoHandler and share
 * API that the other methods check for or use. Login hands the SSO flow to an AuthListener,
 * which only receives its result once onActivityResult forwards the activity result to the
 * SsoHandler. Tokens are kept through AccessTokenKeeper, so login,
 * getUserInfo, the refresh path and all-in-one sharing all read or write the same stored token.
 * Share outcomes from the Weibo client come back through onNewIntent or onCreate into
 * mHandleResponse, which reports them to the inherited mShareCallback.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.RefreshTokenApi;
import com.sina.weibo.sdk.openapi.LogoutAPI;

import org.json.JSONObject;

public class ZLThirdSDKWeibo extends ZLThirdSDKBase
{
    public static final String TAG_HEAD = "ZLThirdSDKWeibo ";
    public static final String KEY_SHARE_TYPE = "key_share_type";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private IWeiboShareAPI mWeiboShareAPI = null;
    private SsoHandler mSsoHandler = null;
    private AuthInfo mAuthInfo = null;
    /**
     * Holds the appKey passed to init, used for the share API, token refresh, logout and
     * all-in-one share requests.
     */
    private String mAppkey = null;

    private static final int SCOPE_EMAIL = 1;
    private static final int SCOPE_SEND_MSG = 2;
    private static final int SCOPE_READ_MSG = 4;
    private static final int SCOPE_SEND_INVITATION = 8;
    private static final int SCOPE_SEND_MSG_FRIEND_GROUP = 16;
    private static final int SCOPE_READ_MSG_FRIEND_GROUP = 32;
    private static final int SCOPE_FOLLOW_APP_OFFICIAL_WEIBO = 128;
    private static final int SCOPE_STATUS_TO_ME_READ = 64;
    private static final int SCOPE_ALL = SCOPE_EMAIL | SCOPE_SEND_MSG | SCOPE_READ_MSG | SCOPE_SEND_INVITATION
            | SCOPE_SEND_MSG_FRIEND_GROUP | SCOPE_READ_MSG_FRIEND_GROUP | SCOPE_STATUS_TO_ME_READ
            | SCOPE_FOLLOW_APP_OFFICIAL_WEIBO;

    // Returns "all" for -1, otherwise the scope of the first matching flag
    private String getScope(int flags)
    {
        // Every caller here passes -1, so the AuthInfo objects built in init and sendMultiMessage
        // always ask for the "all" scope.
        if (flags == -1)
            return "all";

        // result is only set inside the branch that returns, so the first matching check wins; for
        // example flags 6 (SCOPE_SEND_MSG | SCOPE_READ_MSG) returns "direct_messages_read" because
        // SCOPE_READ_MSG is tested before SCOPE_SEND_MSG, and flags 0 returns the empty string.
        String result = "";
        if ((flags & SCOPE_EMAIL) != 0)
        {
            if (result.isEmpty())
            {
                result = "email";
            } else
            {
                result += ",email";
            }
            return result;
        }
        if ((flags & SCOPE_READ_MSG) != 0)
        {
            if (result.isEmpty())
            {
                result = "direct_messages_read";
            } else
            {
                result += ",direct_messages_read";
            }
            return result;
        }

        if ((flags & SCOPE_SEND_MSG) != 0)
        {
            if (result.isEmpty())
            {
                result = "direct_messages_write";
            } else
            {
                result += ",direct_messages_write";
            }
            return result;
        }

        if ((flags & SCOPE_READ_MSG_FRIEND_GROUP) != 0)
        {
            if (result.isEmpty())
            {
                result = "friendships_groups_read";
            } else
            {
                result += ",friendships_groups_read";
            }
            return result;
        }

        if ((flags & SCOPE_SEND_MSG_FRIEND_GROUP) != 0)
        {
            if (result.isEmpty())
            {
                result = "friendships_groups_write";
            } else
            {
                result += ",friendships_groups_write";
            }
            return result;
        }

        if ((flags & SCOPE_STATUS_TO_ME_READ) != 0)
        {
            if (result.isEmpty())
            {
                result = "statuses_to_me_read";
            } else
            {
                result += ",statuses_to_me_read";
            }
            return result;
        }

        if ((flags & SCOPE_FOLLOW_APP_OFFICIAL_WEIBO) != 0)
        {
            if (result.isEmpty())
            {
                result = "follow_app_official_microblog";
            } else
            {
                result += ",follow_app_official_microblog";
            }
            return result;
        }

        if ((flags & SCOPE_SEND_INVITATION) != 0)
        {
            if (result.isEmpty())
            {
                result = "invitation_write";
            } else
            {
                result += ",invitation_write";
            }
            return result;
        }

        return result;
    }

    @Override
    public int getType()
    {
        return ZLThirdSDKConstant.PLATFORM_TYPE_WB;
    }

    /**
     * Uses the stored refresh token to ask Weibo for a new access token, and reports the outcome
     * through the inherited mTokenExpiredCallback, not through a login callback. A null token does
     * nothing, so no callback fires at all.
     */
    private void onSessionInvalid(final Activity activity, final Oauth2AccessToken oauth2AccessToken)
    {
        if (oauth2AccessToken != null)
        {
            RefreshTokenApi refreshTokenApi = RefreshTokenApi.create(activity);
            refreshTokenApi.refreshToken(mAppkey, oauth2AccessToken.getRefreshToken(), new RequestListener()
            {
                @Override
                public void onComplete(String jsonStr)
                {
                    try
                    {
                        // 获得结果后更新 Token。
                        JSONObject json = new JSONObject(jsonStr);
                        // JSONObject.getString throws if any of these four keys is missing, which
                        // sends control to the catch block and the null-token report.
                        String token = json.getString("access_token");
                        String refreshToken = json.getString("refresh_token");
                        String uid = json.getString("uid");
                        String expiresIn = json.getString("expires_in");
                        Oauth2AccessToken newToken = new Oauth2AccessToken();
                        newToken.setToken(token);
                        newToken.setRefreshToken(refreshToken);
                        newToken.setUid(uid);
                        newToken.setExpiresIn(expiresIn);
                        // The new token is saved before the callback runs, so any readAccessToken
                        // made from inside onExpired already sees it.
                        AccessTokenKeeper.writeAccessToken(activity, newToken);
                        mTokenExpiredCallback.onExpired(token, uid);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ZLThirdLogUtil.logE(TAG_HEAD + "onSessionInvalid " + e.toString());
                        // On failure the token is reported as null, but the uid is still passed
                        // from the old token so the caller knows which account expired.
                        mTokenExpiredCallback.onExpired(null, oauth2AccessToken.getUid());
                    }
                }

                @Override
                public void onWeiboException(WeiboException e)
                {
                    mTokenExpiredCallback.onExpired(null, oauth2AccessToken.getUid());
                }
            });
        }
    }

    @Override
    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallBack callBack)
    {
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
        // Succeeds with no network call when a stored, unexpired token exists; the third argument
        // is always an empty string.
        if (accessToken != null && accessToken.isSessionValid())
        {
            if (callBack != null)
                callBack.onSuccess(accessToken.getUid(), accessToken.getToken(), "", "success");
            else
                ZLThirdLogUtil.logE(TAG_HEAD + "login callback is null");
        } else
        {
            if (callBack != null)
            {
                // A missing token fails right away, but an expired one starts an asynchronous
                // refresh whose result goes to mTokenExpiredCallback, so callBack is never called
                // on that path.
                if (accessToken == null)
                    callBack.onFailed("get userinfo failed");
                else
                    onSessionInvalid(activity, accessToken);
            } else
                ZLThirdLogUtil.logE(TAG_HEAD + "login callback is null");
        }
    }

    @Override
    public void init(Activity activity, String appId, String appKey, ZLThirdSDKInitCallBack initCallBack)
    {
        // appKey goes directly into every SDK object built here; appId is not used.
        mAuthInfo = new AuthInfo(activity, appKey, REDIRECT_URL, getScope(-1));
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mAppkey = appKey;
        ZLThirdLogUtil.logI(TAG_HEAD + "mAuthInfo:" + mAuthInfo + ",mSsoHandler:" + mSsoHandler + ",mAppkey:" + mAppkey);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, mAppkey);
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        // initCallBack is called with no null check, and success is reported as soon as the
        // objects are built and registerApp has returned.
        initCallBack.onSuccess("init success");
    }

    @Override
    public boolean isInitted()
    {
        // These three fields are only assigned in init, so this is true exactly after init has
        // run.
        if (mAuthInfo == null || mSsoHandler == null || mWeiboShareAPI == null)
            return false;
        return true;
    }

    @Override
    public boolean isPlatformApiSupported()
    {
        if (isInitted() == false)
            return false;
        // Returns false before init instead of letting the SDK query run on a null API object.
        return mWeiboShareAPI.isWeiboAppSupportAPI();
    }

    @Override
    public boolean isPlatformClientInstalled()
    {
        if (isInitted() == false)
            return false;
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallBack callBack)
    {
        super.login(activity, callBack);
        if (mAuthInfo == null || mSsoHandler == null)
        {
            ZLThirdLogUtil.logE(TAG_HEAD + "uninited");
            return;
        }
        // The authorize result reaches the listener only if the hosting activity forwards its
        // result through onActivityResult below.
        mSsoHandler.authorize(new AuthListener(this, activity, callBack));
    }

    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback callBack)
    {
        // The stored token is read for the remote logout before it is cleared.
        LogoutAPI logoutAPI = new LogoutAPI(activity, mAppkey, AccessTokenKeeper.readAccessToken(activity));
        AccessTokenKeeper.clear(activity.getApplicationContext());
        // Both callbacks are empty, so the remote logout result is ignored, and super.logout runs
        // without waiting for it.
        logoutAPI.logout(new RequestListener()
        {
            @Override
            public void onComplete(String result)
            {
            }

            @Override
            public void onWeiboException(WeiboException e)
            {
            }
        });
        super.logout(activity, callBack);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        super.onCreate(activity, savedInstanceState);
        if (activity == null)
            ZLThirdLogUtil.logE(TAG_HEAD + "oncreate activity is null");

        // The Weibo response is only parsed from the launch intent when the activity is being
        // recreated; mWeiboShareAPI must already be set by init, or this dereferences null.
        if (savedInstanceState != null)
            mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), mHandleResponse);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {
        super.onNewIntent(activity, intent);
        // When the Weibo client returns to a running activity, its share result arrives as a new
        // intent, which the SDK parses and dispatches to mHandleResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, mHandleResponse);
    }

    /**
     * Maps the Weibo client's error code onto the inherited mShareCallback: ERR_OK to onSuccess,
     * ERR_CANCEL to onCancel, and ERR_FAIL or any other code to onFailed; with no callback set,
     * the result is only logged.
     */
    private IWeiboHandler.Response mHandleResponse = new IWeiboHandler.Response()
    {
        @Override
        public void onResponse(BaseResponse baseResp)
        {
            switch (baseResp.errCode)
            {
                case WBConstants.ErrorCode.ERR_OK:
                    ZLThirdLogUtil.logI(TAG_HEAD + "share request completed ");
                    if (mShareCallback != null)
                        mShareCallback.onSuccess("completed share request");
                    else
                        ZLThirdLogUtil.logE(TAG_HEAD + "share callback is null");
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    if (mShareCallback != null)
                        mShareCallback.onCancel();
                    else
                        ZLThirdLogUtil.logE(TAG_HEAD + "share callback is null");
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    if (mShareCallback != null)
                        mShareCallback.onFailed("share fail");
                    else
                        ZLThirdLogUtil.logE(TAG_HEAD + "share callback is null");
                    break;
                // Any other code carries its errMsg into the failure text, for example "share
                // request error :" followed by the SDK message.
                default:
                    if (mShareCallback != null)
                        mShareCallback.onFailed("share request error :" + baseResp.errMsg);
                    else
                        ZLThirdLogUtil.logE(TAG_HEAD + "share callback is null");
                    break;
            }
            ZLThirdLogUtil.logI(TAG_HEAD + "share response " + baseResp.toString());
        }
    };

    /**
     * Sends a multi-part message either straight to the Weibo client (singleauth true) or through
     * the all-in-one path, which may open a web page and needs an AuthInfo plus the stored token.
     */
    public void sendMultiMessage(final Activity activity, WeiboMultiMessage msg, boolean singleauth, final ZLThirdSDKShareCallback callback)
    {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = msg;
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction is the current time in milliseconds, so two requests made in the same
        // millisecond would get the same id.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (singleauth)
        {
            mWeiboShareAPI.sendRequest(activity, request);
            // Success here only means the request was handed to the client; the real outcome comes
            // later through mHandleResponse.
            if (callback != null)
                callback.onSuccess("send message to weibo by client success ");
        } else
        {
            //all in one 分享，过程有网页跳转，要求有authinfo参数
            AuthInfo authInfo = new AuthInfo(activity, mAppkey, REDIRECT_URL, getScope(-1));
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
            String token = "";
            // With no stored token an empty string is sent, and the SDK handles authorisation as
            // part of the share.
            if (accessToken != null)
            {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener()
            {
                @Override
                public void onWeiboException(WeiboException e)
                {
                    if (callback != null)
                        callback.onFailed(e.toString());
                }

                @Override
                public void onComplete(Bundle bundle)
                {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // The token from the all-in-one authorisation replaces the stored one, so
                    // later getUserInfo calls can use it.
                    AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), newToken);
                    if (callback != null)
                        callback.onSuccess("send share message success by all in one ");
                    ZLThirdLogUtil.logI(TAG_HEAD + "share request completed onAuthorizeComplete");
                }

                @Override
                public void onCancel()
                {
                    if (callback != null)
                        callback.onCancel();
                }
            });
        }
    }

    /**
     * Fallback for Weibo clients whose API level is below the multi-message threshold in share;
     * the message is sent straight to the client.
     */
    public void sendSingleMessage(final Activity activity, WeiboMessage msg, final ZLThirdSDKShareCallback shareCallback)
    {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = msg;
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(activity, request);
        if (shareCallback != null)
            shareCallback.onSuccess("send message to weibo by client success ");
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo info, ZLThirdSDKShareCallback callback)
    {
        super.share(activity, info, callback);
        // share stops here if init has not run, after super.share has already been called.
        if (mWeiboShareAPI == null)
        {
            ZLThirdLogUtil.logE(TAG_HEAD + "weibo share API is null");
            return;
        }

        // Only infos whose getType is 2003 are cast to ZLThirdSDKWeiboShareInfo; any other info,
        // or null, is only logged and no callback is called.
        if (info != null && info.getType() == ZLThirdSDKConstant.SHARE_TYPE_WB)
        {
            ZLThirdSDKWeiboShareInfo weiboShareInfo = (ZLThirdSDKWeiboShareInfo) info;
            if (mWeiboShareAPI.isWeiboAppSupportAPI())
            {
                int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
                // Clients reporting an API level of 10351 or higher get the multi-message request;
                // lower levels get the single message.
                if (supportApiLevel >= 10351)
                {
                    sendMultiMessage(activity, weiboShareInfo.getMultiMessage(), true, callback);
                } else
                {
                    sendSingleMessage(activity, weiboShareInfo.getSingleMessage(), callback);
                }
            } else
            {
                // When the client is missing or does not report API support, the multi-message
                // request goes the all-in-one way, which may open a web page.
                sendMultiMessage(activity, weiboShareInfo.getMultiMessage(), false, callback);
            }
        } else
        {
            ZLThirdLogUtil.logE(TAG_HEAD + "share type is not weibo ");
        }
    }

    /**
     * Receives the result of one SSO authorisation started by ZLThirdSDKWeibo.login and passes it to
     * the login callback given for that attempt. A valid token is stored through AccessTokenKeeper
     * before success is reported, so later getUserInfo calls can find it. A cancel, an invalid session
     * or an SDK exception is logged and turned into onCancel or onFailed.
     */
    private static class AuthListener implements WeiboAuthListener
    {

        final ZLThirdSDKWeibo owner;
        private Activity mActivity = null;
        private ZLThirdSDKLoginCallBack mCallback = null;

        public AuthListener(ZLThirdSDKWeibo weibo, Activity activity, ZLThirdSDKLoginCallBack callback)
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
}
