/*
 * Handles the reply that carries UnionPay payment parameters. With retcode 0 and both tn and mmode
 * present, it hands them to UPPayAssistEx.startPay on the stored activity. If either is missing,
 * it clears the SDK activities and shows a pay-server toast. Both onError and onResponse call
 * ZLPayWebActivity.resetCanSubmit, so the pay page can submit again after any outcome.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Map;

public class GetUnionPayBindInfoResponse implements HttpResponseListener {
	protected Activity mContext;
	protected ZLPayInfo mZLPayInfo;

	public GetUnionPayBindInfoResponse(Activity ctx, ZLPayInfo info) {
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
		LogUtil.LogD("GetUnionPayBindInfoResponse=" + result);
		
		// 客户端解析Response参数
		Map<String, String> root = JSONUtil.getStringMap(result);

		FennoLorSDK.closeDailog();
		// The reset runs before the retcode check, so even a reply with no retcode re-enables
		// submitting.
		ZLPayWebActivity.resetCanSubmit();
		String retcode = root.get("retcode");
		if (retcode == null || "".equals(retcode))
			return;
		if (retcode.equals("0")) {
			try {
				String tn = StringUtil.formatString(root.get("tn"));
				String mmode = StringUtil.formatString(root.get("mmode"));
				// The StringUtil.formatString results are checked for both null and empty, so a
				// missing key and a blank value are treated alike.
				if (tn==null || "".equals(tn) || mmode==null || "".equals(mmode)) {
					FennoLorSDK.clearActivitys();
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_pay_server"));
				}
				else
				{
					UPPayAssistEx.startPay(mContext, null, null, tn, mmode);
					ZLPayWebActivity.resetCanSubmit();
				}
				
			} 
			catch (Exception e) {
				e.printStackTrace();
				FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"),null);
			}
			
		}
		else {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
				LogUtil.LogD("GetUnionPayBindInfoResponse error: " + retcode);
			}
		}
	}
	
	
}
