/*
 * Wraps the WeChat SDK. `init` builds and registers an `IWXAPI` only when the client is installed
 * and supports the API; otherwise the field stays null and `isInitted` is false. `login` and
 * `share` send requests through it and remember the callback and the calling activity's class
 * name. Replies come back through the entry activity, which calls `onResp` or `onShareResp`; each
 * reports once to the pending callback and then clears it. At most one login and one share can be
 * pending, because a new request replaces the stored callback.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ZLThirdSDKWeChat extends ZLThirdSDKBase {

    private static final String TAG_HEAD = "ZLThirdSDKWeChat ";


    private String mAppid = null;
    private IWXAPI mWXSDKAPI = null;
    private ZLThirdSDKLoginCallBack mLoginCallback = null;
    private ZLThirdSDKShareCallback mShareCallback = null;
    private String mOperateActivityName = null;


    /**
     * Scope selectors for `getScope`: 0 gives "snsapi_base", 1 gives "snsapi_userinfo".
     */
    private static final int SCOPE_BASE = 0;
    private static final int SCOPE_USERINFO = 1;
    /**
     * Sent as the state of every auth request; replies are not checked against it here.
     */
    private static final String LOGIN_STATE = "fennolor_third_sdk_wx_login";

    /**
     * Unknown selectors fall back to the base scope, e.g. `getScope(1)` returns "snsapi_userinfo"
     * and `getScope(5)` returns "snsapi_base".
     */
    private String getScope(int type) {
        String scope = "snsapi_base";
        if (type == SCOPE_BASE) {
            scope = "snsapi_base";
        } else if (type == SCOPE_USERINFO) {
            scope = "snsapi_userinfo";
        }

        return scope;
    }

    @Override
    public int getType() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_WX;
    }

    @Override
    public void init(Activity activity, final String appid, final String appkey,
            final ZLThirdSDKInitCallBack callback)
    {
        super.init(activity, appid, appkey, callback);
        mAppid = appid;

        // The third argument is the `checkSignature` flag of `WXAPIFactory.createWXAPI`.
        mWXSDKAPI = WXAPIFactory.createWXAPI(activity, mAppid, false);
        if (null == mWXSDKAPI) {
            ZLThirdLogUtil.logE(TAG_HEAD + "create wx api failed");
            callback.onFailed("init failed");
            return;
        }

        // Dropping the API here makes `isInitted` false, so later `login` and `share` calls stop
        // at their null checks.
        if (!mWXSDKAPI.isWXAppInstalled() || !mWXSDKAPI.isWXAppSupportAPI()) {
            mWXSDKAPI = null;
            callback.onFailed("init failed");
            return;
        }

        // Registration happens before any `sendReq` from `login` or `share`.
        mWXSDKAPI.registerApp(mAppid);
        callback.onSuccess("init success");
    }

    @Override
    public boolean isInitted() {
        return this.mWXSDKAPI != null;
    }

    public IWXAPI getWXSDKAPI() {
        return mWXSDKAPI;
    }

    @Override
    public boolean isPlatformApiSupported() {
        if (!isInitted()) {
            return false;
        }
        return mWXSDKAPI.isWXAppSupportAPI();
    }

    @Override
    public boolean isPlatformClientInstalled() {
        if (!isInitted()) {
            return false;
        }
        return mWXSDKAPI.isWXAppInstalled();
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallBack callback) {

        // On this and the next early return, the login fails.
        if (null == mWXSDKAPI) {
            ZLThirdLogUtil.logE(TAG_HEAD + "wxapi is null ,maybe uninitted");
            callback.onFailed("wechat sdk uninitted");
            return;
        }

        // Checked again because the client can be removed or downgraded after `init`.
        if (!mWXSDKAPI.isWXAppInstalled() || !mWXSDKAPI.isWXAppSupportAPI()) {
            Toast.makeText(activity, ZLResourceUtil.getResString(activity, "error_wx_not_install"),
                    Toast.LENGTH_LONG).show();
            callback.onFailed("wechat not installed");
            return;
        }

        // Recorded for the entry activity, which reads it through `getOperateActivityName`.
        mOperateActivityName = activity.getClass().getName();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = getScope(SCOPE_USERINFO);
        req.state = LOGIN_STATE;
        mWXSDKAPI.sendReq(req);
        // A second `login` before a reply overwrites the earlier callback, which is then never
        // called.
        mLoginCallback = callback;
    }

    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback callback) {
        super.logout(activity, callback);
    }

    @Override
    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallBack callback) {
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo info,
            ZLThirdSDKShareCallback callback)
    {
        super.share(activity, info, callback);

        // This and the next early return leave the callback uncalled; the failure is only logged.
        if (null == mWXSDKAPI) {
            ZLThirdLogUtil.logE(TAG_HEAD + "wechat sdk uninitted");
            return;
        }

        // The type check stands in for the cast below, which assumes `SHARE_TYPE_WX` info is a
        // `ZLThirdSDKWechatShareInfo`.
        if (null == callback || null == info || info.getType() != ZLThirdSDKConstant.SHARE_TYPE_WX) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share info invalid");
            return;
        }

        mOperateActivityName = activity.getClass().getName();
        // Stored before sending, so a reply arriving through the entry activity finds this
        // callback.
        mShareCallback = callback;
        mWXSDKAPI.sendReq(((ZLThirdSDKWechatShareInfo) info).getReq());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        if (null == mAppid) {
            ZLThirdLogUtil.logE(TAG_HEAD + "uninitted ,appid is null");
        }

        ZLThirdLogUtil.logI(TAG_HEAD + "onCreate");
    }

    /**
     * The auth code is passed in the token position with a null openid, and the transaction is
     * passed in the third position. A response with no login pending is dropped.
     */
    public void onResp(int errCode, String code, String transaction, String errMsg) {
        if (null == mLoginCallback) {
            return;
        }
        // `ERR_OK` calls `onSuccess`, `ERR_USER_CANCEL` calls `onCancel`, and any other code calls
        // `onFailed` with the error string.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            mLoginCallback.onSuccess(null, code, transaction, errMsg);
        } else {
            if (BaseResp.ErrCode.ERR_USER_CANCEL == errCode) {
                mLoginCallback.onCancel();
            } else {
                mLoginCallback.onFailed(errMsg);
            }
        }

        // Cleared so a repeated reply for the same request is ignored by the null check above.
        mLoginCallback = null;
    }

    /**
     * The WeChat reply to a share, told to the callback of the last share once.
     */
    public void onShareResp(int errCode, String transaction, String errMsg) {
        if (null == mShareCallback) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            mShareCallback.onSuccess(transaction);
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == errCode) {
            mShareCallback.onCancel();
        } else {
            mShareCallback.onFailed(errMsg);
        }
        // Cleared so each share reports at most once.
        mShareCallback = null;
    }

    /**
     * Null until the first `login` or `share` reaches its send step.
     */
    public String getOperateActivityName() {
        return mOperateActivityName;
    }
}
