/*
 * Starts an Alipay payment from server-supplied order text, signature and sign type, and turns the
 * result into a callback to FennoLorSDK.mPayListener. pay() checks its inputs and appends the
 * signature fields. It then runs the blocking PayTask.payV2 on a new thread and posts the result
 * map to handler, which picks paySuccess, payCancel or payFail from the resultStatus text. Every
 * path first clears the SDK activities, and the listener is called only when it is non-null.
 * Because handler is created with no Looper argument, it is bound to the thread that constructs
 * ZLAliPay, so that thread needs a Looper (normally the main thread).
 */
package com.fennolor.sdk.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.LogUtil;

import java.util.Hashtable;
import java.util.Map;

/**
 * Runs an Alipay payment and reports to FennoLorSDK.mPayListener with 8 for success, 9 for failure
 * and 10 for cancel. The bill_id from the current pay info is sent, or "" when it is absent or
 * empty.
 */
@SuppressLint("HandlerLeak")
public class ZLAliPay{
	
	Activity mContext = null;
	
	public ZLAliPay(Activity curContext){
		this.mContext = curContext;
	}
	
	/**
	 * RQF_PAY tags the message carrying the payV2 result; any other message code is treated as a
	 * failure.
	 */
	private final int RQF_PAY = 1;
	private final String KEY_RESULT_STATUS = "resultStatus";
	
	/**
	 * Cancel and failure both call ZLPayWebActivity.resetCanSubmit and then
	 * FennoLorSDK.isSDKShowing("alipay", …), with "1" for cancel and "2" for failure. Success
	 * calls neither.
	 */
	final void payCancel(){
		LogUtil.LogE("Alipay payCancel!");
		ZLPayWebActivity.resetCanSubmit();
		FennoLorSDK.clearActivitys();
		if (FennoLorSDK.mPayListener != null){
			Hashtable<String, Object> payInfo = FennoLorSDK.get_curPayInfo();
			String billId = "";
			if (payInfo != null && !payInfo.isEmpty()){
				String savedBillId = (String) payInfo.get("bill_id");
				if (savedBillId != null && !"".equals(savedBillId)){
					billId = savedBillId;
				}
			}
			FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL,  billId);
			LogUtil.LogE("payCancel callback!");
		}
		FennoLorSDK.isSDKShowing("alipay", "1");
	}
	
	final void payFail(){
		LogUtil.LogE("Alipay payFail!");
		ZLPayWebActivity.resetCanSubmit();
		FennoLorSDK.clearActivitys();
		if (FennoLorSDK.mPayListener != null){
			Hashtable<String, Object> payInfo = FennoLorSDK.get_curPayInfo();
			String billId = "";
			if (payInfo != null && !payInfo.isEmpty()){
				String savedBillId = (String) payInfo.get("bill_id");
				if (savedBillId != null && !"".equals(savedBillId)){
					billId = savedBillId;
				}
			}
			FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,  billId);
			LogUtil.LogE("payFail callback!");
		}
		FennoLorSDK.isSDKShowing("alipay", "2");
	}
	
	/**
	 * Unlike cancel and failure, success skips resetCanSubmit and isSDKShowing; it only clears
	 * activities and calls the listener.
	 */
	final void paySuccess(){
		LogUtil.LogE("Alipay paySuccess!");
		FennoLorSDK.clearActivitys();
		if (FennoLorSDK.mPayListener != null){
			Hashtable<String, Object> payInfo = FennoLorSDK.get_curPayInfo();
			String billId = "";
			if (payInfo != null && !payInfo.isEmpty()){
				String savedBillId = (String) payInfo.get("bill_id");
				if (savedBillId != null && !"".equals(savedBillId)){
					billId = savedBillId;
				}
			}
			FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS,  billId);
			LogUtil.LogE("paySuccess callback!");
		}
	}
	
    @SuppressWarnings({ "unchecked", "rawtypes" })
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	LogUtil.LogD("FennoLorSDK handleMessage" + " ------------- " + msg.toString());
            // handleMessage runs on the handler's thread, so the listener callbacks and activity
            // clearing happen there, not on the payment thread.
            switch (msg.what) {
            case RQF_PAY: {
                Map result = (Map) msg.obj;
                String resultStatus = (String) result.get(KEY_RESULT_STATUS);
                LogUtil.LogD("FennoLorSDK pay result" + " ------------- " + result);

                // 9000: paid, 6001: cancelled by the user
                if (resultStatus.contains("9000")) {
                	paySuccess();
                	LogUtil.LogE("ZLAliPay success!");
                } 
                else {
                	if (resultStatus.contains("6001"))
                	{
						payCancel();
						LogUtil.LogE("ZLAliPay payCancel!");
                	}
                	else{
						payFail();
						LogUtil.LogE("ZLAliPay payFail!");
					}
                }
                break;
            }
            default:
                payFail();
                LogUtil.LogE("ZLAliPay payFail!");
            }
        }
    };
	
	public void pay(final String fennolorOrderInfo, final String fennolorOrderSign, final String fennolorSignType){
		
		// If any of the three inputs is null or empty, payment is not attempted. A server-error
		// toast is shown and the listener gets a failure with the current bill_id.
		if (fennolorOrderInfo == null || fennolorOrderInfo.equals("")
				|| fennolorOrderSign == null || fennolorOrderSign.equals("")
				|| fennolorSignType == null || fennolorSignType.equals(""))
		{
			FennoLorSDK.clearActivitys();
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_pay_server"));
			if (FennoLorSDK.mPayListener != null){
				Hashtable<String, Object> payInfo = FennoLorSDK.get_curPayInfo();
				String billId = "";
				if (payInfo != null && !payInfo.isEmpty()){
					String savedBillId = (String) payInfo.get("bill_id");
					if (savedBillId != null && !"".equals(savedBillId)){
						billId = savedBillId;
					}
				}
				FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,  billId);
			}
			return;
		}
		
		final String orderInfo;
		try{
			// Example: order text "a=1", sign "S" and type "RSA" give
			// a=1&sign="S"&sign_type="RSA", with both appended values wrapped in double quotes.
			orderInfo = fennolorOrderInfo + "&sign=" + "\"" + fennolorOrderSign + "\"" + "&sign_type=" + "\"" + fennolorSignType + "\"";
			LogUtil.LogD(orderInfo);
		}
		catch (Exception e){
			FennoLorSDK.clearActivitys();
			if (FennoLorSDK.mPayListener != null){
				Hashtable<String, Object> payInfo = FennoLorSDK.get_curPayInfo();
				String billId = "";
				if (payInfo != null && !payInfo.isEmpty()){
					String savedBillId = (String) payInfo.get("bill_id");
					if (savedBillId != null && !"".equals(savedBillId)){
						billId = savedBillId;
					}
				}
				FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,  billId);
			}
			return;
		}

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the Alipay flow returns, which is why it runs off the handler
				// thread. The true argument asks Alipay to show its own loading UI.
				PayTask alipay = new PayTask(mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				// The result map reaches handleMessage as msg.obj under the RQF_PAY code.
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
		LogUtil.LogE("ZLAliPay pay start!");
	}
	
}
