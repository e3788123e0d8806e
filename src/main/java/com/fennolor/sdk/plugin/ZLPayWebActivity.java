/*
 * Hosts the SDK's payment web page and relays the chosen payment outcome to the game. onCreate
 * validates the ZLPayInfo passed in the intent, sets up a JavaScript-enabled WebView with a
 * "payment" bridge and posts the order parameters to the server page. The page calls
 * callPaymentType, which stores the request as the SDK's current pay info, posts it to a per-type
 * server endpoint and blocks further submits through the static canSubmit flag until
 * resetCanSubmit runs. Results returned by an external payment activity arrive in onActivityResult
 * and are mapped to success, fail or cancel callbacks on FennoLorSDK.mPayListener. The static
 * payInfo and openid fields are filled in onCreate before the page loads and are read later by the
 * inner clients and the bridge.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.RSAUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLPayWebActivity extends Activity {
    /**
     * 联调和生产环境配置，测试调试用00，生产用01.(不大写)
     */
    private final String mMode = "01";
	/**
	 * 银联接口地址
	 */
	private final static String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";
	/**
	 * 从intent中获取到的传递过来的充值相关信息
	 */
	private static final String IntentTag = "payInfo";
	/**
	 * Static so the bridge and the result paths can read the order; each new instance overwrites
	 * it in onCreate.
	 */
	static ZLPayInfo payInfo;
	private WebView mWebview;
	/**
	 * Static guard against double submission: cleared when a payment request is sent and set back
	 * to true by resetCanSubmit, which each result helper calls.
	 */
	static boolean canSubmit = true;
	public static void resetCanSubmit(){
		canSubmit = true;
	}

	/**
	 * Copied from payInfo in onCreate and read by MyWebViewClient.onPageFinished to decide whether
	 * to show the guest-account toast.
	 */
	static String openid;
	/**
	 * 显示等待框方法
	 */
	final void showProgressDialog() {
		FennoLorSDK.showDailogLoading(this, FennoLorSDK.getResourceMsg("info_msg_paying"));
	}

	/**
	 * 关闭等待框方法
	 */
	final void dismissProgressDialog() {
		FennoLorSDK.closeDailog();
	}
	/**
	 * 取消支付直接回调支付取消的结果
	 */
	private void unionPayCancel(){
		LogUtil.LogE("Union payCancel!");
		resetCanSubmit();
		FennoLorSDK.clearActivitys();
		if(FennoLorSDK.mPayListener != null){
			Hashtable<String, String> curPayInfo =  FennoLorSDK.get_curPayInfo();
			String bill_id = "";
			if((curPayInfo != null)&&(!curPayInfo.isEmpty())){
				bill_id = curPayInfo.get("bill_id");
				if(bill_id == null || "".equals(bill_id)){
					bill_id = "";
				}

			}
			FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, bill_id);	
		}
	}
	/**
	 * 直接回调支付失败的结果
	 */
	private void unionPayFail(){
		LogUtil.LogE("Union payFail!");
		resetCanSubmit();
		FennoLorSDK.clearActivitys();
		if(FennoLorSDK.mPayListener != null){
			Hashtable<String, String> curPayInfo =  FennoLorSDK.get_curPayInfo();
			String bill_id = "";
			if((curPayInfo != null)&&(!curPayInfo.isEmpty())){
				bill_id = curPayInfo.get("bill_id");
				if(bill_id == null || "".equals(bill_id)){
					bill_id = "";
				}
			}
			FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, bill_id);	
		}
	}
	/**
	 * 直接回调支付成功的结果。
	 */
	private void unionPaySuccess(){
		LogUtil.LogE("Union PaySuccess!");
		resetCanSubmit();
		FennoLorSDK.clearActivitys();
		if(FennoLorSDK.mPayListener != null){
			Hashtable<String, String> curPayInfo =  FennoLorSDK.get_curPayInfo();
			String bill_id = "";
			if((curPayInfo != null)&&(!curPayInfo.isEmpty())){
				bill_id = curPayInfo.get("bill_id");
				if(bill_id == null || "".equals(bill_id)){
					bill_id = "";
				}
			}
			FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, bill_id);	
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 * onActivityResult获取银联支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// With no intent data, only an error dialog is shown; no listener callback is made and
		// canSubmit keeps its current value.
		if (data == null) {
			FennoLorSDK.showDailogWithType(this, FennoLorSDK.getResourceString("info_unionpay_unknow_error"), null);
			return;
		}
		// Only "success", "fail" and "cancel" (any case) lead to a callback; any other value is
		// ignored.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			// 有结果数据时先验签
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = RSAUtil.verify(dataOrg, sign, mMode);
					if (ret) {
						// 验签成功，显示支付结果
						unionPaySuccess();
					} else {
						// 验签失败
						unionPayFail();
					}
				} catch (JSONException e) {
				}
			}
			else
			{
				unionPaySuccess();
			}
		} else if (str.equalsIgnoreCase("fail")) {
			unionPayFail();
		} else if (str.equalsIgnoreCase("cancel")) {
			unionPayCancel();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 LogUtil.LogE("ZLPayWebActivity    onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout name is "sdk_pay_webview" plus the SDK's layout postfix. A non-positive id
		// means the lookup failed, so the activity finishes before any other setup.
		int res_id = FennoLorSDK.getResourceId("sdk_pay_webview"+FennoLorSDK.getLayoutPostfix(), "layout");
		if (res_id <= 0) {
			finish();
			return;
		} else {
			super.setContentView(res_id);
		}
		
		// Registering lets FennoLorSDK.clearActivitys close this screen together with the SDK's
		// other activities.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);
		
		Intent intent = getIntent();
		payInfo = (ZLPayInfo) intent.getSerializableExtra(IntentTag);
		// On missing or invalid order data, the SDK activities are closed and -12 is reported with
		// the current bill_id; no page is loaded.
		if ((payInfo == null) || (payInfo.getOrderId() == null) || (false == payInfo.checkPayInfo())) {
			FennoLorSDK.clearActivitys();
			// 把错误信息回调给用户
			if (FennoLorSDK.mPayListener != null)
			{
				String billId = (String) FennoLorSDK.get_curPayInfo().get("bill_id");
				if(billId == null || "".equals(billId)){
					billId = "";
				}

				FennoLorSDK.mPayListener.onResponse(-12, billId);	
			}
			return;
		}
		
		openid = payInfo.getOpenid();
		
		mWebview = findViewById(FennoLorSDK.getResourceId("webview_sdk_pay"));
		
		WebSettings webSettings = mWebview.getSettings();
		// No cache, together with clearCache, makes every load fetch the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.clearCache(true);
		mWebview.setWebViewClient(new MyWebViewClient(this));
		mWebview.setWebChromeClient(new MyWebChromeClient(this));
		mWebview.getSettings().setJavaScriptEnabled(true);
		
		// The page reaches this object as "payment" and calls payment.callPaymentType(type) and
		// payment.close().
		ObjectForJS forJS = new ObjectForJS(this);
		mWebview.addJavascriptInterface(forJS, "payment");
		
		// The page request includes payflag. The later payment request replaces it with order_id,
		// callback_url and pay_type.
		Hashtable<String, String> params = StringUtil.ofTable (
				"appid",            HttpConstant.getZlAppId(), 
				"openid",           payInfo.getOpenid(),
				"sig",              FennoLorSDK.getLocalSignature(),
				"token",            FennoLorSDK.getAccessToken(),
				"server_id",        payInfo.getServer_id(),
				"product_id",       payInfo.getProduct_id(),
				"amount",           payInfo.getAmount(),
				"currency",         payInfo.getCurrency(),
				"device_uuid",      FennoLorSDK.getDeviceId(),
				"device_type", DeviceUtil.getDeviceType(this),
				"device_os", DeviceUtil.getAndroidSysVersion(),
				"ext_info",         payInfo.getExtInfo(),
				"payflag",          FennoLorSDK.getPayFlag()
				);
		
		try {
			// The form-encoded parameters are the POST body. If formatParams throws
			// UnsupportedEncodingException, nothing is loaded.
			mWebview.postUrl(HttpConstant.getZlSvrUrl() + "/get_payjsp_with_openid", StringUtil.formatParams(params).getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		LogUtil.LogE ("ZLRegisterCheckActivity start!");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FennoLorSDK.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 抓捕返回键
		switch (keyCode) {
		// Back closes the SDK activities and reports -7 with the current bill_id, returning false
		// without passing the key to super.
		case KeyEvent.KEYCODE_BACK:
			FennoLorSDK.clearActivitys();
			// 把取消的错误信息返回给用户
			if (FennoLorSDK.mPayListener != null) {
				Hashtable<String, String> curPayInfo =  FennoLorSDK.get_curPayInfo();
				String bill_id = "";
				if((curPayInfo != null)&&(!curPayInfo.isEmpty())){
					bill_id = curPayInfo.get("bill_id");
					if(bill_id == null || "".equals(bill_id)){
						bill_id = "";
					}
				}
				FennoLorSDK.mPayListener.onResponse(-7, bill_id);	
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the progress dialog whenever a page starts, and closes it when the page finishes or
	 * when a 15-second timeout fires while loading is still flagged.
	 */
	class MyWebViewClient extends WebViewClient{
		final ZLPayWebActivity activity;
		MyWebViewClient(ZLPayWebActivity activity){
			this.activity = activity;
		}

		/**
		 * True from onPageStarted until onPageFinished or an SSL error. The timeout runnable reads
		 * it to decide whether to act.
		 */
		boolean loadingflag = true; 
		Handler mHandler;
		Runnable mTimer;
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			activity.dismissProgressDialog();
			
			if(FennoLorSDK.mAccountInfo.checkGuestUser(openid))
			{
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_guest_account") + openid +"，" + FennoLorSDK.getResourceString("info_bind_guest_account"));
			}
			loadingflag = false;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
			loadingflag = false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtil.LogD("ZLPayWebActivity"+url);
			activity.showProgressDialog();
			loadingflag = true;
			// Each page start creates a new Handler and Runnable without removing earlier ones, so
			// several timeouts can be pending; all of them read the same loadingflag.
			mHandler = new Handler();
			mTimer = new Runnable() {
				@Override 
				public void run() { 			
					// If the page is still loading after 15 seconds, the runnable drops the
					// handler and timer fields and closes the dialog; the page load itself keeps
					// going.
					if(loadingflag)
					{
						// 超时仍未加载完成时关闭等待框
						if(mHandler != null){
							mHandler.removeCallbacks(mTimer);
							mHandler = null;
						}
						if(mTimer != null){
							mTimer = null;
						}
						FennoLorSDK.closeDailog();
					}
				}
			};
			mHandler.postDelayed(mTimer, 15000);
		}
		
	    /**
	     * 拦截支付结果地址，解析其中的code参数并停止加载
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view,String url){
	    	// URLs containing "order/ret.do" are consumed. The URL is decoded and the text after
	    	// "?" is split on "&", and the first part containing "code=" is parsed as an int. For
	    	// example, ".../order/ret.do?code=0&x=1" yields the parts "code=0" and "x=1", and "0"
	    	// is parsed. Parse errors are caught and logged; in every case loading stops and true
	    	// keeps the WebView from navigating.
	    	if(url.contains("order/ret.do")){
	    	  try {
	    		  // Decoding happens before the split, so an encoded "&" inside a value also
	    		  // splits the query.
	    		  String resultQuery = URLDecoder.decode(url);
	    		  resultQuery = resultQuery.substring(resultQuery.indexOf("?")+1);
	    		  String[] resultStrings = resultQuery.split("\\&");
	    		  if(resultStrings != null&& resultStrings.length>0){
	    			  for (String result : resultStrings) {
	    				  if(result.contains ("code=")){
	    					  Integer.parseInt(result.substring(result.indexOf("=")+1));
	    					  break;
	    				  }
	    			  }
	    		  }
			  } catch (Exception e) {
				e.printStackTrace();
			  }
	    		  // 刷新界面状态
	    		  view.stopLoading();
	    		  return true;
	    	}
	    	return false;
	    }
	    
	}
	
	/**
	 * Replaces the page's JavaScript alert and confirm with native AlertDialogs that use SDK
	 * button strings.
	 */
	class MyWebChromeClient extends WebChromeClient {
		
		final ZLPayWebActivity activity;
		MyWebChromeClient(ZLPayWebActivity activity){
			this.activity = activity;
		}
		@Override
	    public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	builder.setMessage(message)
	    		.setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), null);
	    	AlertDialog dlg = builder.create();
	    	dlg.show();
	        // The alert is confirmed at once, so page script continues without waiting for the OK
	        // button.
	        result.confirm();
	        return true;
	    }
	    
	    @Override
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	builder
	    		.setMessage(message)
	    		.setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
	    		.setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
	    	AlertDialog dlg = builder.create();
	    	dlg.show();
	    	return true;
	    }
	} 
	
	/**
	 * Bridge methods run when page script calls them, on a WebView thread rather than the UI
	 * thread.
	 */
	class ObjectForJS {
		// 网页通过注入的payment对象调用支付方式
		final ZLPayWebActivity activity;
		ObjectForJS(ZLPayWebActivity activity){
			this.activity = activity;
		}
		
		@JavascriptInterface
		public void callPaymentType(String type) { 
			LogUtil.LogD("ZLPayWebActivity"+ "    callPlugin : " + type);
			// While an earlier request is pending, further page calls are ignored.
			if(canSubmit == false){
				return;
			}
			
			if (false == DeviceUtil.isNetworkAvailable(activity)) { 
				LogUtil.LogE (" register isNetworkAvailable error !");
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
				return;
			}
			
			Hashtable<String, String> params = StringUtil.ofTable (
					"appid",            HttpConstant.getZlAppId(), 
					"openid",           payInfo.getOpenid(),
					"sig",              FennoLorSDK.getLocalSignature(),
					"token",            FennoLorSDK.getAccessToken(),
					"order_id",         payInfo.getOrderId(),
					"server_id",        payInfo.getServer_id(),
					"product_id",       payInfo.getProduct_id(),
					"amount",           payInfo.getAmount(),
					"currency",         payInfo.getCurrency(),
					"callback_url",     payInfo.getGm_callback_url(),
					"pay_type",         type,
					"device_uuid",      FennoLorSDK.getDeviceId(),
					"device_type",      DeviceUtil.getDeviceType(activity),
					"device_os",        DeviceUtil.getAndroidSysVersion(),
					"ext_info",         payInfo.getExtInfo()
					);

			FennoLorSDK.showDailogLoading(activity, FennoLorSDK.getResourceMsg("info_get_pay_orderinfo"));
			// Saved as the SDK's current pay info; the result helpers and the back key read
			// "bill_id" from it.
			FennoLorSDK.set_curPayInfo(params);
			// Each recognised type locks submission and posts the parameters asynchronously with
			// its own response handler. "mqqopenpay" uses the same endpoint and handler as
			// "unionpay". An unrecognised type shows the loading dialog and sends nothing.
			if( type.equals ("alipay") ) {
				canSubmit = false;
				GetAliPayBindInfoResponse response = new GetAliPayBindInfoResponse(activity, payInfo );
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_alipay_billid_with_openid", params, response);
				
			} else if( type.equals ("wechatpay") ) {
				LogUtil.LogE("ZLPayWebActivity    start wxpay!");
				canSubmit = false;
				// If the app check fails, an error dialog is shown and canSubmit is restored so
				// the user can pick another type.
				boolean ret = ZLWXPay.getWXappfalg(activity);
				if(ret == false)
				{
					FennoLorSDK.showDailogError(activity, FennoLorSDK.getResourceString("error_get_wxpayapp_info"), null);
					LogUtil.LogE("wxapp not installed or support!");
					canSubmit = true;
					return;
				}
				GetWXPayBindInfoResponse response = new GetWXPayBindInfoResponse(activity, payInfo );
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_wxpay_billid_with_openid", params, response);
				
			} else if( type.equals ("unionpay") ) {						
				canSubmit = false;
				GetUnionPayBindInfoResponse response = new GetUnionPayBindInfoResponse(activity, payInfo );
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_unionpay_billid", params, response);
				
			} else if( type.equals ("mqqopenpay") ) {	
				IOpenApi api = OpenApiFactory.getInstance(activity, "");
				if(api == null){
					LogUtil.LogE("ZLPayWebActivity    start mqqopenpay!");
					return;
				}
				boolean ret = api.isMobileQQInstalled();
				
				LogUtil.LogE("ZLPayWebActivity    start mqqopenpay!");
				// When the app is not installed, the loading dialog is closed and canSubmit is
				// left unchanged.
				if(ret == false)
				{
					dismissProgressDialog();
					return;
				}
				
				canSubmit = false;
				GetUnionPayBindInfoResponse response = new GetUnionPayBindInfoResponse(activity, payInfo );
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_unionpay_billid", params, response);
				
			}  
		}
		  
		@JavascriptInterface
		public void close() {
			/**
			 * 关闭充值中心
			 */
			LogUtil.LogE("ZLPayWebActivity    close web pay!");
			// Closing only clears the SDK activities; no result is sent to the pay listener.
			FennoLorSDK.clearActivitys();
		}
	}
}
