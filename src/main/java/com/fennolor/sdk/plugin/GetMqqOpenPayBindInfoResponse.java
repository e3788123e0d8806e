/*
 * Handles the reply to a QQ open-pay binding request. On retcode "0" it requires non-empty
 * notifyinfo, sign and sign_type, posts them to ZLAliPay on the main thread, and then may record
 * bill_id in the SDK's current pay info. Both callbacks reset ZLPayWebActivity's submit state so
 * the user can submit again. Failures show an error dialog whose text comes from a resource key or
 * from ErrorConstant.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Map;

/*
 *  处理QQ openpay的绑定信息请求回调
 */
public class GetMqqOpenPayBindInfoResponse implements HttpResponseListener{
    protected Activity mContext;
    protected ZLPayInfo mZLPayInfo;
    protected IOpenApi mIOpenApi;

    /**
     * Stores the activity, the pay info and the IOpenApi instance given by the caller.
     */
    public GetMqqOpenPayBindInfoResponse(Activity context, ZLPayInfo payInfo, IOpenApi iopenapi){
        mContext = context;
        mZLPayInfo = payInfo;
        mIOpenApi = iopenapi;
    }

    @Override
    public void onError(String msg) {
        // msg is a resource key that is resolved before display.
        FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString(msg) , null);
        ZLPayWebActivity.resetCanSubmit();
    }

    @Override
    public void onResponse(String response) {
        String errorMsg;
        LogUtil.LogD("GetAliPayBindInfoResponse=" + response);
        Map<String, String> jsonMap = JSONUtil.getStringMap(response);

        // These run before retcode is checked, so a reply without retcode still closes the dialog
        // and re-enables submitting.
        FennoLorSDK.closeDailog();
        ZLPayWebActivity.resetCanSubmit();
        String retcode = jsonMap.get("retcode");

        if (retcode == null || "".equals(retcode)) {
            return;
        }else if(retcode.equals("0")){
            try {
         	   String sign = jsonMap.get("sign"); 
         	   String notifyInfo = jsonMap.get("notifyinfo"); 
         	   String signType = jsonMap.get("sign_type");
         	   sign = StringUtil.formatString(sign);
         	   notifyInfo = StringUtil.formatString(notifyInfo);
         	   signType = StringUtil.formatString(signType);
         	   // The checks use the values after StringUtil.formatString. If any of the three is
         	   // null or empty, activities are cleared and a server-error toast is shown instead
         	   // of a dialog, and no payment is posted.
         	   if(notifyInfo==null || notifyInfo.equals("") || sign==null || sign.equals("") || signType==null || signType.equals("")){
             	     FennoLorSDK.clearActivitys();
                     FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_pay_server"));                          
                     return;
         	   }
         	   // Final copies let the anonymous Runnable capture the values.
         	   final String payNotifyInfo = notifyInfo;
         	   final String paySign = sign;
         	   final String paySignType = signType;
         	   // Only the posting happens here. The lines below run at once, without waiting for
         	   // the payment to finish.
         	   FennoLorSDK.runOnMainThread(new Runnable() {
         			@Override
         			public void run() {
         				ZLAliPay aliPay = new ZLAliPay(mContext);    
         			 	aliPay.pay(payNotifyInfo, paySign, paySignType);
         			}
         		});
         	   
         	   String billId = jsonMap.get("bill_id");
         	   String orderId = jsonMap.get("order_id"); 
         	   String productId = jsonMap.get("product_id");
         	   String amount = jsonMap.get("amount"); 
         	   String currency = jsonMap.get("currency");         	   
         	   billId = StringUtil.formatString(billId);
         	   orderId = StringUtil.formatString(orderId);
         	   productId = StringUtil.formatString(productId);
         	   amount = StringUtil.formatString(amount);
         	   currency = StringUtil.formatString(currency);
         	   // bill_id is saved only if all five fields are non-empty and the current pay_type
         	   // is "mqqopenpay". For other pay types the map stays unchanged.
         	   if(FennoLorSDK.get_curPayInfo()!=null && billId!=null && !billId.equals("") && orderId!=null && !orderId.equals("")
         			   && productId!=null && !productId.equals("") && amount!=null && !amount.equals("")
         			   && currency!=null && !currency.equals("")){
         		    // A missing "pay_type" throws on toString() and is reported as parameter_error
         		    // by the catch, after the payment was already posted.
         		    String curPayType = FennoLorSDK.get_curPayInfo().get("pay_type").toString();
         			if(curPayType.equals("mqqopenpay")){
         				FennoLorSDK.get_curPayInfo().put("bill_id", billId);
         			}
         	   }
              return;
            }catch (Exception e) {
                e.printStackTrace();
                errorMsg = FennoLorSDK.getResourceString("parameter_error");
            }
        }else if (!FennoLorSDK.checkErrorType(retcode)) {
            errorMsg = ErrorConstant.GetErrorDesc(retcode);
            LogUtil.LogD("GetAliPayBindInfoResponse error: " + retcode);
        }else {
        	return;
        }

        // Reached only from the catch block or from the unrecognised-error branch.
        FennoLorSDK.showDailogError(mContext, errorMsg, null);
    }
}
