/*
 * Handles the reply to the signature request that confirms the connection to the SDK server. On
 * success it saves sig and life in mAccountInfo, fires the optional callback, and reports
 * CONNECT_SUCCESS with the current server index. onError drives failover: it moves to the next URL
 * and retries, switches to HTTP DNS once no URLs remain, and gives up with -9999 if a failure
 * arrives while HTTP DNS is already in use.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

public class GetSignResponse implements HttpResponseListener{
	protected Activity mContext;
	protected ZLGetHttpInfoCallbackListener zlGetHttpInfoCallbackListener;

    public GetSignResponse(Activity context, ZLGetHttpInfoCallbackListener listener){
        mContext = context;
        zlGetHttpInfoCallbackListener = listener;
    }

    @Override
    public void onError(String msg) {
        FennoLorSDK.closeDailog();
        // A true flag means this failure followed an HTTP DNS switch. The flag is cleared and
        // -9999 is reported, with no further retry.
        if (HttpConstant.useHttpDns) {
            HttpConstant.useHttpDns = false;
            if (FennoLorSDK.mListener != null) {
                FennoLorSDK.mListener.onResponse(-9999, String.valueOf(HttpConstant.getZlSvrIndex()));
            }
            return;
        }

        // When no next address is left, the flag is set before reSetUrl and the lookup. A later
        // failure then takes the -9999 branch above.
        if(!HttpConstant.changeNextUrl()) {
            if (!HttpConstant.useHttpDns) {
                //已无可切换的地址，则调起获取httpdns。
                HttpConstant.useHttpDns = true;
                HttpConstant.reSetUrl();
                FennoLorSDK.getHttpDnsIps(HttpConstant.getZlSvrUrl());
                return;
            }
        }
        // Retries the signature request against the address that changeNextUrl selected.
        FennoLorSDK.getSignaInfo();
    }

    @Override
    public void onResponse(String response) {
       	String errorMsg;

        Map<String, String> jsonMap = JSONUtil.getStringMap(response);
        FennoLorSDK.closeDailog();
        String retcode = jsonMap.get("retcode");

        // A reply without retcode reports -10000 only while the SDK is not yet initialised. After
        // that it is ignored.
        if (retcode == null || "".equals(retcode)) {
        	if (!FennoLorSDK.sdk_inited_flag && FennoLorSDK.mListener != null) {
                FennoLorSDK.mListener.onResponse(-10000, "getSignaInf call back error!");
            }
            return;
        }else if(retcode.equals("0")){
            try {
                // The signature and its lifetime are saved before the callbacks fire, so the
                // callbacks see the new values.
                FennoLorSDK.mAccountInfo.SaveSignature(jsonMap.get("sig"));
                FennoLorSDK.mAccountInfo.SaveSignLife(jsonMap.get("life"));
                if (zlGetHttpInfoCallbackListener != null) {
                	zlGetHttpInfoCallbackListener.onResponse();
                }

                if (FennoLorSDK.mListener != null) {
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CONNECT_SUCCESS, String.valueOf(HttpConstant.getZlSvrIndex()));
                }
                return;
            }catch (Exception e) {
                e.printStackTrace();
                errorMsg = FennoLorSDK.getResourceString("parameter_error");
            }
        }else if (!FennoLorSDK.checkErrorType(retcode)) {
            errorMsg = ErrorConstant.GetErrorDesc(retcode);
        }else {
        	return;
        }

        FennoLorSDK.showDailogError(mContext, errorMsg, null);
    }
}
