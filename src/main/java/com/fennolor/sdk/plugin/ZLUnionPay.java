/*
 * Wraps WeChat payment through static state: one API instance, the activity it was built with, and
 * a single reused PayReq. checkWXPay must run first to create these; pay then checks that WeChat
 * is installed and supports the API, fills the request and sends it. paySuccess, payFail and
 * payCancel clear the SDK's activities and report a status code with the current bill id to the
 * SDK pay listener, the last two also resetting ZLPayWebActivity's submit state.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.LogUtil;

import java.util.Hashtable;

public class ZLUnionPay {
    public static final int WXPAYFLAG = 1;
    private static IWXAPI msgApi;
    private static Activity mContext;
    private static PayReq req;

    public static void checkWXPay(Activity context) {
        if (context == null) {
            LogUtil.LogE("wxpay check error!");
            return;
        }
        // Re-initializes only when one of the three fields is missing, so a later call with
        // another activity keeps the first one.
        if (mContext == null || msgApi == null || req == null)
            init(context);
    }

    private static void init(Activity context) {
        mContext = context;
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        req = new PayReq();
    }

    public static IWXAPI getMsgApi() {
        return msgApi;
    }

    public static boolean getWXappfalg(Activity context) {
        if (context == null) {
            LogUtil.LogE("wxpay getWXappfalg error!");
            return false;
        }

        IWXAPI api = msgApi;
        // Without a shared API a temporary one is built from the given context and not stored.
        if (api == null)
            api = WXAPIFactory.createWXAPI(context, null);
        // True only when WeChat is both installed and reports API support.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public static void pay(String appid, String partnerid, String prepayid, String packageValue, String noncestr, String timestamp,
            String signvalue) {
        if (mContext == null || msgApi == null || req == null) {
            FennoLorSDK.showDailogError( FennoLorSDK.mContext, FennoLorSDK.getResourceString("error_get_wxpayapp_info"), null);
            LogUtil.LogE("wxapp pay error!");
        }
        // If checkWXPay never ran, mContext is null, this check returns false, and pay stops here
        // after showing the error.
        if( !ZLUnionPay.getWXappfalg( mContext)){
            FennoLorSDK.showDailogError( FennoLorSDK.mContext, FennoLorSDK.getResourceString("error_get_wxpayapp_info"), null);
            LogUtil.LogE("wxapp not installed or support!");
            return;
        }
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = signvalue;

        // The app id from the order is registered right before sending, so each payment uses the
        // app id it was created with.
        msgApi.registerApp(appid);
        msgApi.sendReq(req);
    }

    public static void paySuccess() {
        LogUtil.LogE("wxpay paySuccess!");
        FennoLorSDK.clearActivitys();
        if (FennoLorSDK.mPayListener != null) {
            String billId = "";
            // Bill id comes from "bill_id" in the current pay info, or stays "" when there is no
            // pay info or the entry is missing.
            Hashtable payInfo = FennoLorSDK.get_curPayInfo();
            if (payInfo != null && !payInfo.isEmpty()) {
                billId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
                if (billId == null || "".equals(billId)) {
                    billId = "";
                }
            }
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, billId);
        }
    }

    public static void payFail() {
        LogUtil.LogE("wxpay payFail!");
        // Lets the web pay screen accept a new submission after a failed payment.
        ZLPayWebActivity.resetCanSubmit();
        FennoLorSDK.clearActivitys();
        if (FennoLorSDK.mPayListener != null) {
            String billId = "";
            Hashtable payInfo = FennoLorSDK.get_curPayInfo();
            if (payInfo != null && !payInfo.isEmpty()) {
                billId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
                if (billId == null || "".equals(billId)) {
                    billId = "";
                }
            }
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, billId);
        }
    }

    public static void payCancel() {
        LogUtil.LogE("wxpay payCancel!");
        // A cancelled payment also resets the web pay screen's submit state before the listener
        // hears PAY_CANCEL.
        ZLPayWebActivity.resetCanSubmit();
        FennoLorSDK.clearActivitys();
        if (FennoLorSDK.mPayListener != null) {
            String billId = "";
            Hashtable payInfo = FennoLorSDK.get_curPayInfo();
            if (payInfo != null && !payInfo.isEmpty()) {
                billId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
                if (billId == null || "".equals(billId)) {
                    billId = "";
                }
            }
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, billId);
        }
    }
}
