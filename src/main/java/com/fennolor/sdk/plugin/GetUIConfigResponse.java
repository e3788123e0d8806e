/*
 * Handles the server's UI configuration reply. On retcode 0 it reads the thirdplats JSON array of
 * platform names and appends the list ZLUIConfig already returns from getSdkCheckHidePlatformList.
 * It then stores the combined list as the hidden platform list on the ZLUIConfig singleton. Any
 * other non-empty retcode shows an error dialog unless checkErrorType claims it.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GetUIConfigResponse implements HttpResponseListener {
	private static final String TAG = "GetUIConfigResponse ";
	protected Activity mContext;
	
	public GetUIConfigResponse(Activity ctx) {
		mContext = ctx;
	}
	
	@Override
	public void onError(String result) {
		// A failed request only closes the loading dialog and logs the error, so the hidden
		// platform list stays as it was.
		FennoLorSDK.closeDailog();
		LogUtil.LogD(TAG + "onError:" +result);
	}

	@Override
	public void onResponse(String result) {
		LogUtil.LogD("GetSignResponse=" + result);
		
		Map<String, String> root = JSONUtil.getStringMap(result);

		FennoLorSDK.closeDailog();
		String retcode = root.get("retcode");
		if (retcode == null || "".equals(retcode))
			return;
		if (retcode.equals("0")) {
			try {
				String platformlist = root.get("thirdplats").toString();
				List<String> list = new ArrayList<String>();
				// An empty thirdplats string first sets an empty list, but the lines below then
				// replace it with the SDK-side entries alone.
				if(platformlist==null || platformlist.isEmpty()){
					ZLUIConfig.getInstance().setHidePlatformList(new ArrayList<String>());
				}else{
					JSONArray jsonArray = new JSONArray(platformlist);  
					for (int i = 0; i < jsonArray.length(); i++) {  
					    String data = jsonArray.getString(i);  
					    list.add(data);  
					}
				}
				
				list.addAll( ZLUIConfig.getInstance().getSdkCheckHidePlatformList());
				
				ZLUIConfig.getInstance().setHidePlatformList(list);
				
				
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),null);
				LogUtil.LogD(TAG + "error: " + retcode);
			}
		}
	}
	
	
}
