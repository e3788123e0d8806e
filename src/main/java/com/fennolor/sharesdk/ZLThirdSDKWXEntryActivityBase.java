/*
 * Entry activity that WeChat opens to deliver replies. On create and on each new intent, it hands
 * the intent to the `IWXAPI` of the registered WeChat SDK object, which calls back `onReq` or
 * `onResp`. Auth replies go to `ZLThirdSDKWeChat.onResp`, every other reply goes to `onShareResp`,
 * and the activity then finishes.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class ZLThirdSDKWXEntryActivityBase extends Activity implements IWXAPIEventHandler {

    private static final String TAG_HEAD = "ZLThirdSDKWXEntryActivityBase ";
    /**
     * Points to the most recently created instance; nothing shown clears it.
     */
    public static ZLThirdSDKWXEntryActivityBase instance = null;
    
    /**
     * Returns null when no WeChat SDK is registered; the cast assumes the object registered for
     * that type is a `ZLThirdSDKWeChat`.
     */
    private IWXAPI getWXAPI() {
        ZLThirdSDKBase base = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_WX);
        if (null != base) {
            ZLThirdSDKWeChat wechat = (ZLThirdSDKWeChat) base;
            return wechat.getWXSDKAPI();
        }
        return null;
    }
    
    /**
     * Name of the activity class that last started a WeChat login or share, or null.
     */
    private String getWechatOpActivity() {
        ZLThirdSDKBase base = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_WX);
        if (null != base) {
            ZLThirdSDKWeChat wechat = (ZLThirdSDKWeChat) base;
            return wechat.getOperateActivityName();
        }
        return null;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxapi = getWXAPI();
        if (null != wxapi) {
            ZLThirdLogUtil.logI(TAG_HEAD + "onCreate");
            // With no API, `handleIntent` is skipped, so neither `onReq` nor `onResp` runs and
            // `finish` is not called.
            wxapi.handleIntent(getIntent(), this);
        }
        instance = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so `getIntent` returns the new one for `handleIntent`.
        setIntent(intent);
        IWXAPI wxapi = getWXAPI();
        if (null != wxapi) {
            ZLThirdLogUtil.logI(TAG_HEAD + "onNewIntent");
            wxapi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }
    
    @Override
    public void onResp(BaseResp resp) {
        
        ZLThirdLogUtil.logI(TAG_HEAD + "onResp");
        // Auth responses go to the login callback, share responses to the share callback.
        if (resp instanceof SendAuth.Resp){//授权
            // Auth replies whose transaction equals "msdkwebpage" are not forwarded, but the
            // activity still finishes.
            if (!"msdkwebpage".equals(resp.transaction)){
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                
                ZLThirdSDKBase base = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_WX);
                if (null != base) {
                    ZLThirdSDKWeChat wechat = (ZLThirdSDKWeChat) base;
                    wechat.onResp(resp.errCode, sendAuthResp.code, resp.transaction, resp.errStr);
                }
            }
        } else {
            ZLThirdSDKBase base = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_WX);
            if (null != base) {
                ((ZLThirdSDKWeChat) base).onShareResp(resp.errCode, resp.transaction, resp.errStr);
            }
        }
        // Runs after every reply, forwarded or not, so the activity never stays on screen.
        finish();
    }
    
}
