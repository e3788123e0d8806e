/*
 * Stand-in for the WeChat open SDK (login, share and pay through the WeChat app), not WeChat's
 * code. The WeChat app counts as installed when the package manager knows com.tencent.mm. A
 * request is handed to the WeChat app as an Intent (package com.tencent.mm, the request under
 * EXTRA_REQ); the app answers by starting <package>.wxapi.WXEntryActivity (WXPayEntryActivity for
 * a pay request) with its reply (a BaseResp) under EXTRA_RESP, which handleIntent hands to the
 * event handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXApiStandIn implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQ = "com.tencent.mm.sdk.REQ";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_REQ = "req";
    public static final String EXTRA_RESP = "resp";

    private final Context mContext;
    private String mAppId;

    WXApiStandIn(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_REQ).setPackage(WECHAT_PACKAGE)
                .putExtra(EXTRA_APPID, mAppId).putExtra(EXTRA_REQ, req);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
        if (!(resp instanceof BaseResp) || handler == null) {
            return false;
        }
        handler.onResp((BaseResp) resp);
        return true;
    }
}
