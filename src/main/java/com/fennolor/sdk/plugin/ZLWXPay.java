/*
 * Runs WeChat payment through static state. checkWXPay creates the shared API and request for an
 * Activity; pay then fills the request with the order fields and signature it is given, registers
 * the app id and sends the request. The result handlers report cancel, failure or success to the
 * SDK pay listener along with the current bill id. checkWXPay must run before pay; otherwise pay
 * shows an error dialog and returns.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.LogUtil;

import java.util.Hashtable;

/**
 * Static holder for one shared WeChat API instance and pay request, built from the latest Activity
 * passed to checkWXPay.
 */
public class ZLWXPay {
    public static final int WXPAYFLAG = 1;
    private static Activity mContext;
    private static IWXAPI msgApi;
    private static PayReq req;

    public static void checkWXPay(Activity context) {
        if (context == null) {
            LogUtil.LogE("wxpay check error!");
            return;
        }
        // Init runs while something is unset or for another Activity, so a finished one is not
        // kept.
        if (mContext != context || msgApi == null || req == null) {
            init(context);
        }
    }

    public static IWXAPI getMsgApi() {
        return msgApi;
    }

    /**
     * Uses the shared API when one exists, otherwise creates a temporary one for this Activity.
     * Returns false for a null context or when WeChat is missing or does not support the API.
     */
    public static boolean getWXappfalg(Activity context) {
        if (context == null) {
            LogUtil.LogE("wxpay getWXappfalg error!");
            return false;
        }
        IWXAPI api = msgApi;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, null);
        }
        if ((!api.isWXAppInstalled()) || (!api.isWXAppSupportAPI())) {
            return false;
        }
        return true;
    }

    /**
     * Replaces all three fields together, so a new PayReq drops the fields set for any earlier
     * order.
     */
    private static void init(Activity context) {
        mContext = context;
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        req = new PayReq();
    }

    public static void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        if ((mContext == null) || (msgApi == null) || (req == null)) {
            FennoLorSDK.showDailogError(FennoLorSDK.mContext, FennoLorSDK.getResourceString("error_get_wxpayapp_info"), null);
            LogUtil.LogE("wxapp pay error!");
            return;
        }
        // Checked on every pay, so WeChat being removed after init is still caught here.
        if (!getWXappfalg(mContext)) {
            FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("error_get_wxpayapp_info"), null);
            LogUtil.LogE("wxapp not installed or support!");
            return;
        }
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // The API is registered with this order's appId just before the request is sent.
        msgApi.registerApp(appId);
        msgApi.sendReq(req);
    }

    /**
     * Cancel and fail both reset the pay page's submit state and clear the SDK activities. If a
     * listener is set, they report the current pay info's bill_id, or "" when the info or its
     * bill_id is missing or empty.
     */
    public static void payCancel() {
        LogUtil.LogE("wxpay payCancel!");
        ZLPayWebActivity.resetCanSubmit();
        FennoLorSDK.clearActivitys();
        if (FennoLorSDK.mPayListener != null) {
            String billId = "";
            Hashtable payInfo = FennoLorSDK.get_curPayInfo();
            if ((payInfo != null) && (!payInfo.isEmpty())) {
                String savedBillId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
                if ((savedBillId != null) && (!"".equals(savedBillId))) {
                    billId = savedBillId;
                }
            }
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, billId);
            LogUtil.LogE("payCancel callback!");
        }
        // Reports to isSDKShowing under "wechatpay", with "1" for cancel and "2" for failure.
        FennoLorSDK.isSDKShowing("wechatpay", "1");
    }

    public static void payFail() {
        LogUtil.LogE("wxpay payFail!");
        ZLPayWebActivity.resetCanSubmit();
        FennoLorSDK.clearActivitys();
        if (FennoLorSDK.mPayListener != null) {
            String billId = "";
            Hashtable payInfo = FennoLorSDK.get_curPayInfo();
            if ((payInfo != null) && (!payInfo.isEmpty())) {
                String savedBillId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
                if ((savedBillId != null) && (!"".equals(savedBillId))) {
                    billId = savedBillId;
                }
            }
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, billId);
            LogUtil.LogE("payFail callback!");
        }
        FennoLorSDK.isSDKShowing("wechatpay", "2");
    }

    /**
     * Unlike cancel and fail, success neither resets ZLPayWebActivity nor calls isSDKShowing; it
     * only clears activities and reports PAY_SUCCESS with the bill id.
     */
    public static void paySuccess() {
        LogUtil.LogI("wxpay paySuccess!");
        FennoLorSDK.clearActivitys();
        if (FennoLorSDK.mPayListener != null) {
            String billId = "";
            Hashtable payInfo = FennoLorSDK.get_curPayInfo();
            if ((payInfo != null) && (!payInfo.isEmpty())) {
                String savedBillId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
                if ((savedBillId != null) && (!"".equals(savedBillId))) {
                    billId = savedBillId;
                }
            }

            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, billId);
            LogUtil.LogI("paySuccess callback!");
        }
    }
}
