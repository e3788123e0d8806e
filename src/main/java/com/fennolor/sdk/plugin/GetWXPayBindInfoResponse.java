/*
 * Handles the reply that carries WeChat Pay order parameters. With retcode 0 it requires seven
 * signing fields to be non-empty: appid, partnerId, prepayId, packageValue, nonceStr, timeStamp
 * and sign. It then posts ZLWXPay.pay onto the main thread. If any field is missing, it clears the
 * SDK activities and shows a pay-server toast. It also records the returned bill_id in
 * FennoLorSDK's current pay info map.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Map;

public class GetWXPayBindInfoResponse implements HttpResponseListener {
	protected Activity mContext;
	protected ZLPayInfo mZLPayInfo;

	public GetWXPayBindInfoResponse(Activity ctx, ZLPayInfo info) {
		mContext = ctx;
		mZLPayInfo = info;
	}

	@Override
	public void onError(String result) {
		String s = FennoLorSDK.getResourceString(result);
		FennoLorSDK.showDailogError(mContext, s,null);
		
		ZLPayWebActivity.resetCanSubmit();

	}

	@Override
	public void onResponse(String result) {
		LogUtil.LogD("GetWXPayBindInfoResponse=" + result);
		
		// 客户端解析Response参数
		Map<String, String> root = JSONUtil.getStringMap(result);

		FennoLorSDK.closeDailog();
		
		// Submitting is re-enabled before the retcode is checked, so every reply, including one
		// without a retcode, unlocks the pay page.
		ZLPayWebActivity.resetCanSubmit();
		String retcode = root.get("retcode");
		if (retcode == null || "".equals(retcode))
			return;
		if (retcode.equals("0")) {
			try {
				// These values are final because the Runnable below captures them.
				final String appid = StringUtil.formatString(root.get("appid"));
				final String partnerId = StringUtil.formatString(root.get("partnerId"));
				final String prepayId = StringUtil.formatString(root.get("prepayId"));
				final String packageValue = StringUtil.formatString(root.get("packageValue"));
				final String nonceStr = StringUtil.formatString(root.get("nonceStr"));
				final String timeStamp = StringUtil.formatString(root.get("timeStamp"));
				final String sign = StringUtil.formatString(root.get("sign"));

				if (appid==null || appid.equals("") ||
						sign==null || sign.equals("") ||
						partnerId==null || partnerId.equals("") ||
						prepayId==null || prepayId.equals("") ||
						packageValue==null || packageValue.equals("") ||
						nonceStr==null || nonceStr.equals("") ||
						timeStamp==null || timeStamp.equals("")) {
					FennoLorSDK.clearActivitys();
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_pay_server"));
				}
				else
				{	
					// The pay call is handed to runOnMainThread. The bill_id handling that follows
					// does not depend on its outcome.
					FennoLorSDK.runOnMainThread(new Runnable() {
						@Override
						public void run()
						{
							ZLWXPay.pay(appid, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
						}
					});					
					
					String bill_id = StringUtil.formatString(root.get("bill_id"));
					String order_id = StringUtil.formatString(root.get("order_id"));
					String product_id = StringUtil.formatString(root.get("product_id"));
					String amount = StringUtil.formatString(root.get("amount"));
					String currency = StringUtil.formatString(root.get("currency"));
					// bill_id is written only when all of these hold: a current pay info map
					// exists, bill_id, order_id, product_id, amount and currency are all
					// non-empty, and the map's pay_type equals wechatpay. For example, a reply
					// missing currency leaves the map unchanged. The other four order fields are
					// only checked, not stored.
					if (FennoLorSDK.get_curPayInfo()!=null && bill_id!=null && !bill_id.equals("") && 
							order_id!=null && !order_id.equals("") &&
							product_id!=null && !product_id.equals("")  &&
							amount!=null && !amount.equals("")  &&
							currency!=null && !currency.equals("")  &&
							FennoLorSDK.get_curPayInfo().get("pay_type").equals("wechatpay")) {
						FennoLorSDK.get_curPayInfo().put("bill_id", bill_id);
					}
				}
				
			} 
			catch (Exception e) {
				e.printStackTrace();
				// Any exception thrown in this block ends in the generic parameter error dialog
				// instead of propagating.
				FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"),null);
			}
			
		}
		else {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
				LogUtil.LogD("GetWXPayBindInfoResponse error: " + retcode);
			}
		}	
	}
}
