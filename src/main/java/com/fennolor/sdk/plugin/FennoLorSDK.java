/*
 * A static entry point for an in-app login and payment SDK on Android. Every method shares the
 * same static state: the host Activity, the callback listeners, the account store, the shared
 * dialog and a stack of SDK activities. init must run first. It records the activity and listener,
 * configures HttpConstant, binds AccountSaveInfo to SharedPreferences and requests a signature
 * from the server. start and quickStart then fetch a signature and run the update check on their
 * first run, or reuse the stored signature later, before opening a login screen or posting a token
 * login. pay checks login state and order fields, then opens the web payment activity once a
 * signature exists.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLAlertCallbackListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.plugin.floatView.FloatViewController;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.TimerUtil;
import com.fennolor.sharesdk.ZLThirdSDKWXEntryActivityBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FennoLorSDK {
	/**
	 * Also the name of the private SharedPreferences file handed to the account store by init,
	 * start, quickStart and pay, so renaming the class changes which saved accounts are found.
	 */
	private final static String TAG = FennoLorSDK.class.getSimpleName();
	
	/**
	 * The current host Activity. init, start, quickStart and pay each overwrite it, and nearly
	 * every helper reads it after checkCurContext has approved it.
	 */
	protected static Activity mContext;
	/**
	 * The game-level listener from init. It receives the error codes -100, -9999 and -10002 and
	 * the LOGIN_SUCCESS report from the login banner.
	 */
	protected static ZLCallbackListener mListener;
	/**
	 * Replaced only when pay is called with a non-null listener.
	 */
	protected static ZLCallbackListener mPayListener;
	
	  private static boolean bDebug;
	    /**
	     * Forwards to LogUtil.setbLog. This is separate from the debug-log switch that init sets
	     * from the app's debuggable flag.
	     */
	    public static void setLogFlag(boolean log) {
	    	LogUtil.setbLog(log);
	    }
	/**
	 * Filled by addActivity and shrunk by finishActivity. clearActivitys and finishActivity(Class)
	 * walk a copy of it.
	 */
	private static Stack activityStack = new Stack();// 当前所有活动窗口栈
	/**
	 * Created by the no-argument Handler constructor in init, so it posts to the looper of the
	 * thread that called init.
	 */
	protected static Handler sMainThreadHandler;
	/**
	 * Null until init runs. start, quickStart, pay, getDeviceId and others call it without a null
	 * check, so init must come first.
	 */
	public static AccountSaveInfo mAccountInfo = null;
	/**
	 * Created lazily by showToolBar and released by hideToolBar.
	 */
	private static FloatViewController mFloatView = null;
	/**
	 * Key under which getDeviceId caches the device id in the account store.
	 */
	private static String SDK_UNIQUE_ID = "uniqueid";
	/**
	 * The orientation the host activity requested at init. setActivityScreenOrientation copies it
	 * onto other activities.
	 */
	protected static int ScreenOrientation = 0;
	/**
	 * One Toast shared by both toast helpers. It is built with whichever mContext is current on
	 * first use; later calls only change its text and duration.
	 */
	private static Toast zlsdk_toast;
	
	/**
	 * Sent as the "version" field of every /api/sig request.
	 */
	protected static String sdk_versions = "V1.1.0";	
	/**
	 * Set true once a login screen is launched or a token login is posted. It is cleared by
	 * clearActivitys and when the last tracked activity finishes.
	 */
	protected static boolean sdk_show_flag=false;		
	/**
	 * Becomes true only after the first signature fetch and update check finish in start or
	 * quickStart. While it is false, a network failure in getSignaInfo is reported to mListener as
	 * -9999.
	 */
	protected static boolean sdk_inited_flag=false;
	/**
	 * Makes the hidden-platform list be requested at most once per process, from the callback of
	 * the no-argument getSignaInfo.
	 */
	protected static boolean is_get_show_plat = false;

	// 当前订单信息，取消订单时使用
	protected static Hashtable _curPayInfo = null;

	/**
	 * Shared by the error, loading and tip dialogs. Each show method dismisses the previous one
	 * first, so at most one of them is visible at a time.
	 */
	static Dialog dialog;
	/**
	 * Kept apart from dialog so that dismiss() and the other dialog helpers do not close the
	 * welcome banner.
	 */
	static Dialog loginDialog;

	/**
	 * Reads the top activity of the most recent task. If its class name contains
	 * "WXEntryActivity", starts a TimerUtil timer whose stop callback finishes the instance held
	 * by ZLThirdSDKWXEntryActivityBase.
	 */
	public static void checkWXEntryAndClose(){
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
		//只获取当前运行的最近的1个程序
		if (manager != null) {
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			if (runningTaskInfos != null) {
				String activityName = runningTaskInfos.get(0).topActivity.getClassName();
				if (activityName.contains("WXEntryActivity")) {
					//延迟关闭
					TimerUtil.startTimer(1, 2, new ZLTimeCallbackListener() {
						@Override
						public void onStopTimer() {
							// The entry activity may already be gone when the timer ends, so a
							// null instance is skipped.
							if(ZLThirdSDKWXEntryActivityBase.instance == null){
								return;
							}
							ZLThirdSDKWXEntryActivityBase.instance.finish();
						}
						@Override
						public void onStartTimer() {
						}
						@Override
						public void onPerTimeChange() {
						}
					});
				}

			}

		}
	}
	/**
	 * Sends the host part of url to the HTTP DNS endpoint set through setAliyun_HttpDnsUrl, behind
	 * a loading dialog. Each rejected input is reported to mListener as -9999 with a short reason.
	 */
	public static void getHttpDnsIps(String url) {
		if (url == null || url.isEmpty()) {
			mListener.onResponse(-9999, "url error ! ");
			return ;
		}
		String[] split = url.split("//");
		String host = split[1];
		// A host that is already an IP address has nothing to resolve, so it is rejected, as is an
		// empty host.
		if (host.isEmpty() || StringUtil.isIP(host)) {
			mListener.onResponse(-9999, "url not ip : " + host);
			return;
		}
		String aliYunHttpDnsUrl = HttpConstant.getAliyun_HttpDnsUrl();
		if ((aliYunHttpDnsUrl == null || aliYunHttpDnsUrl.isEmpty())) {
			mListener.onResponse(-9999, "url aliYun error!");
			return ;
		}
		showDailogLoading(mContext, getResourceMsg("info_get_httpdns_ip"));
		Hashtable args = StringUtil.ofTable("host", host);
		GetHttpsDnsResponse getHttpsDnsResponse = new GetHttpsDnsResponse(mContext, host);
		HttpUtil.httpGetAsync(HttpConstant.getAliyun_HttpDnsUrl(), args, getHttpsDnsResponse );
	}

	/**
	 * 初始化SDK
	 * @param context
	 */
	public static void init( Context context,ZLCallbackListener eCallbackListener,
							 String zl_appid,
							 String zl_appkey,
							 String wx_appid,
							 ArrayList _zl_https_serverlist,//多个ip,端口
							 ArrayList _zl_http_serverlist) {
		// All seven arguments are required: the strings must be non-empty and the lists non-empty.
		// On any failure no static state changes. The -10002 report goes only to a listener left
		// by an earlier successful init, so a failing first call reports nothing through a
		// listener.
		if(    context==null  || eCallbackListener==null || zl_appkey==null|| zl_appid==null|| wx_appid==null|| _zl_https_serverlist==null|| _zl_http_serverlist==null
				|| "".equals(zl_appkey)|| "".equals(zl_appid) ||"".equals(wx_appid)
				||_zl_https_serverlist.isEmpty()|| _zl_http_serverlist.isEmpty()) {
			// The toast is shown on the given context, else on the stored one (none before a first init).
			Context toastContext = context != null ? context : mContext;
			if (toastContext != null) {
				// The message is looked up by name at run time, and Toast.makeText receives its
				// string resource id.
				Toast.makeText(toastContext, toastContext.getResources().getIdentifier("init_sdk_error", "string", toastContext.getPackageName()), Toast.LENGTH_SHORT).show();
			}
			if ( mListener!= null ) {
				mListener.onResponse(-10002, "init sdk params error!");
			}
			return ;
		}
		// The context must be an Activity; any other Context throws ClassCastException here.
		mContext = (Activity) context;
		mListener = eCallbackListener;
		Hashtable appinfo = new Hashtable();
		appinfo.put("zl_appId", zl_appid);
		appinfo.put("app_key", zl_appkey);
		appinfo.put("wx_appId", wx_appid);
		// Must run before getSignaInfo below, which builds its URL from HttpConstant.getZlSvrUrl.
		HttpConstant.init(appinfo,_zl_https_serverlist,_zl_http_serverlist);
		if(sMainThreadHandler == null) {
			sMainThreadHandler = new Handler();
		}
		// The account store is rebuilt on each init, over the private preferences file named by
		// TAG.
		mAccountInfo = new AccountSaveInfo(mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE));
		// Captures the orientation the host activity asked for, so SDK screens can follow it.
		setScreenOrientation(mContext.getRequestedOrientation());

		LogUtil.LogI("sdk 初始化成功!");
		// The no-argument variant. Its success callback also requests the hidden-platform list
		// once.
		getSignaInfo();
		// 清空需隐藏的第三方平台列表
		ZLUIConfig.getInstance().getSdkCheckHidePlatformList().clear();
		ThirdSDKUtils.thirdInit(mContext,ThirdSDKUtils.PLATFORM_QQ);
		ThirdSDKUtils.thirdInit(mContext,ThirdSDKUtils.PLATFORM_WX);
		ThirdSDKUtils.thirdInit(mContext,ThirdSDKUtils.PLATFORM_WB);
		// Analytics start only when setTalkingDataAppInfo supplied both ids before init; otherwise
		// this step is skipped.
		if (!HttpConstant.getTalkingDataAppId().isEmpty() && !HttpConstant.getTalkingDataChannelId().isEmpty()) {
			//有值则进行初始化
			LogUtil.LogD(String.format("TalkingData 初始化! appId=%s ,channelId=%s",HttpConstant.getTalkingDataAppId(), HttpConstant.getTalkingDataChannelId()));
			TalkingDataAppCpa.init(mContext, HttpConstant.getTalkingDataAppId(),HttpConstant.getTalkingDataChannelId());
		}

		// Debug logging follows the app's FLAG_DEBUGGABLE bit.
		LogUtil.setbDebugLog((isApkInDebug(mContext)));
	}

	/**
	 * True when the application is built debuggable; any exception while reading the flag yields
	 * false.
	 */
	private static boolean isApkInDebug(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 直接快速启动，有快速登录状态的 直接登录，没有则跳到登录、注册流程
	 * @param context
	 */
	public static void start( Context context ) {
		if (context == null) {
			LogUtil.LogE(TAG + "start context is null!");
			if ( mListener!= null ) mListener.onResponse(-100, "context error in quickStart sdk!");
			clearActivitys();
			return ;
		}
		mContext =(Activity) context;
		// Rebinds the account store to the preferences of the activity now in use.
		mAccountInfo.reSetSharedPreferences(mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE));
		DeviceUtil.getNetworkAccess(mContext);//获取网络
		if ( !sdk_inited_flag ){//没有初始化拉取签名
			getSignaInfo(new ZLGetHttpInfoCallbackListener()
			{
				@Override
				public void onResponse() {
					ZLSDKUpdateMgr.checkGameUpdate(mContext,new ZLCallbackListener()
					{
						@Override
						public void onResponse(int errno, String errmsg) {
							accountSwitch();
							// Set only after accountSwitch has run, so a failed first signature
							// fetch leaves the next call on the first-run path.
							sdk_inited_flag =true;
						}
					});
				}
			});
		}else {
			checkSignature(new ZLGetHttpInfoCallbackListener() {
				@Override
				public void onResponse() {
					accountSwitch();
				}
			});

		}
	}
	/**
	 * 账号切换
	 */
	protected static void accountSwitch() {
		if (!checkCurContext()) return ;
		if (mAccountInfo.getCurAccount()!= null ){//存储了用户信息
			if (!checkCurContext()) return ;
			Intent intent = new Intent(mContext,ZLQuickLoginActivity.class);
			mContext.startActivity(intent);
		}else {
			if (!checkCurContext()) return ;
			Intent intent = new Intent(mContext,ZLFirstLoginActivity.class);	//没有保存用户信息，则直接跳转到登录界面
			mContext.startActivity(intent);
		}
		LogUtil.LogE("sdk 启动成功!");
		sdk_show_flag = true;
	}

	/**
	 * 快速启动SDK
	 * @param context
	 */
	public static void quickStart( Context context ) {
		if (context == null) {
			LogUtil.LogE(TAG + "start context is null!");
			if ( mListener!= null ) mListener.onResponse(-10002, "context error in quickStart sdk!");
			clearActivitys();
			return ;
		}
		mContext =(Activity) context;

		mAccountInfo.reSetSharedPreferences(mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE));
		DeviceUtil.getNetworkAccess(mContext);//获取网络
		if (sdk_inited_flag){
			checkSignature(new ZLGetHttpInfoCallbackListener() {
				@Override
				public void onResponse() {
					quickLoginWithAccount();
				}
			});

		}else {
			getSignaInfo(new ZLGetHttpInfoCallbackListener() {
				@Override
				public void onResponse() {
					ZLSDKUpdateMgr.checkGameUpdate(mContext,new ZLCallbackListener() {

						@Override
						public void onResponse(int errno, String errmsg) {
							quickLoginWithAccount();
							sdk_inited_flag =true;
						}
					});
				}
			});

		}
	}

	/**
	 * 使用当前账户的token快速登录，没有则跳到登录界面
	 */
	protected static void quickLoginWithAccount() {
		if (!checkCurContext()) return ;
		AccountKey account = mAccountInfo.getCurAccount();
		if (account != null){
			if(!checkCurContext()) return;
			String token = mAccountInfo.getSaveToken(account);
			if (token == null || token.isEmpty() ){
				Intent intent = new Intent(mContext,ZLQuickLoginActivity.class);
				mContext.startActivity(intent);
				return ;
			}
			// Alternating keys and values. They become a JSON object such as {"memory":…,
			// "network_access":…, "idfa":""}, with idfa always empty.
			String[] extendItems = { "memory", DeviceUtil.getSystemMemory(mContext),
					"network_access", DeviceUtil.getNetworkAccess(mContext),"idfa", ""
			};
			Hashtable extend_table = StringUtil.ofTable(extendItems);
			//转化成String串
			String extend_str = JSONUtil.toJsonString(extend_table);
			// If JSON conversion yields null, an empty string is sent so the request still carries
			// the extend_info field.
			if(extend_str == null )extend_str = "";
			Hashtable args = StringUtil.ofTable("appid",HttpConstant.getZlAppId(),
					"openid",account.getUserId(),
					"token",token,
					"device_uuid",getDeviceId(),
					"device_type",DeviceUtil.getDeviceType(mContext),
					"device_model",DeviceUtil.getDeviceModel(),
					"device_sys",DeviceUtil.getAndroidSysVersion(),
					"device_carrier",DeviceUtil.getDeviceCarrier(mContext),
					"extend_info",extend_str,
					"sig",getLocalSignature()
			);
			LoginWithTokenResponse loginResponse = new LoginWithTokenResponse(mContext);
			HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/loginwithtoken", args, loginResponse);
		}else{
			if(!checkCurContext()) return;
			Intent intent = new Intent(mContext,ZLFirstLoginActivity.class);	//没有保存用户信息，则直接跳转到登录界面
			mContext.startActivity(intent);
		}
		LogUtil.LogI("sdk 启动成功!");
		sdk_show_flag = true;
	}
	/**
	 * 获取签名信息
	 */
	protected static void getSignaInfo(){
		if (!checkCurContext()) return ;
		if(DeviceUtil.isNetworkAvailable(mContext)) {
			Hashtable args = StringUtil.ofTable("appid",HttpConstant.getZlAppId(),"appkey",HttpConstant.getAppKey(),"device_uuid",getDeviceId(),"version",getSdk_versions());
			GetSignResponse signResponse = new GetSignResponse(mContext, new ZLGetHttpInfoCallbackListener() {
				@Override
				public void onResponse() {
				    if (!is_get_show_plat) {
                    	getShowPlatform();
						is_get_show_plat = true;
					}

				}
			});
			HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/sig", args, signResponse);
		}else{
			LogUtil.LogE("has no network!");
			showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
			if (!sdk_inited_flag){
				if ( mListener != null ) {
					mListener.onResponse(-9999, "getSignaInf onet error!");
				}
			}
		}
	}

	/**
	 * The same request, but with the caller's listener passed to GetSignResponse. start,
	 * quickStart and checkSignature use this form to continue their own flow.
	 */
	protected static void getSignaInfo(ZLGetHttpInfoCallbackListener listener){
		if (!checkCurContext()) return ;
	if(DeviceUtil.isNetworkAvailable(mContext)) {
		Hashtable args = StringUtil.ofTable("appid",HttpConstant.getZlAppId(),"appkey",HttpConstant.getAppKey(),"device_uuid",getDeviceId(),"version",getSdk_versions());
		GetSignResponse signResponse = new GetSignResponse(mContext,listener);
		HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/sig", args, signResponse);
	}else{
			LogUtil.LogE("has no network!");
			showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
			if (!sdk_inited_flag){
				if ( mListener!= null ) mListener.onResponse(-9999, "getSignaInf onet error!");
			}
		}
	}


	/**
	 * Posts appid, the stored signature and device_uuid to /api/get_thirdplat_hide, with
	 * GetUIConfigResponse handling the reply.
	 */
	static void getShowPlatform(){
		Hashtable args = StringUtil.ofTable("appid",HttpConstant.getZlAppId(),"sig",getLocalSignature(),"device_uuid",getDeviceId());
		// These arguments replace the current order info. They hold no pay_type or bill_id, so
		// isSDKShowing(String, String) returns early while they are stored.
		set_curPayInfo(args);
		GetUIConfigResponse uiConfigResponse = new GetUIConfigResponse(mContext);
		// The post is issued through mContext.runOnUiThread, so it starts on the UI thread
		// whichever thread the signature callback ran on.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/get_thirdplat_hide", args, uiConfigResponse);
			}
		});


	}
	/**
	 * 显示充值页面
	 * @param eCallbackListener
	 */
	public static void pay( Context context,String in_product_id ,
							String in_product_name,
							String in_amount,
							String in_currency_type,
							String in_pay_type,
							String in_trans_reqid,
							String in_server,
							String in_ext_info,
							ZLCallbackListener eCallbackListener ) {
		if(context == null ) {
			LogUtil.LogE(TAG + "start context is null!");
			if ( mListener!= null ) mListener.onResponse(-100, "context error please start sdk!");
			clearActivitys();
			return ;
		}
		mContext =(Activity) context;
		mAccountInfo.reSetSharedPreferences(mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE));
		if (mAccountInfo == null || !mAccountInfo.isLogined()) {
			showDailogError(mContext, getResourceString("error_pay_nouser"), null);
			return ;
		}
		if(eCallbackListener!=null)
		{
			mPayListener = eCallbackListener;
			// The openid comes from the current account, not from the caller.
			String in_openid = getUserId();
			final ZLPayInfo info = new ZLPayInfo(in_product_id,in_product_name,in_amount,in_currency_type,in_pay_type,in_trans_reqid,in_openid,in_ext_info);
			if(!info.checkPayInfo()) {
				showDailogError(mContext, getResourceString("parameter_error"), null);
				return ;
			}
			checkSignature(new ZLGetHttpInfoCallbackListener() {
				@Override
				public void onResponse() {
					ZLWXPay.checkWXPay(mContext);
					showDailogLoading(mContext,getResourceMsg("info_msg_paying"));
					Bundle bundle = new Bundle();
					// putSerializable requires ZLPayInfo to be Serializable for the hand-off to
					// the pay activity.
					bundle.putSerializable("payInfo",info);
					if(!checkCurContext()) return;
					Intent intent = new Intent(mContext,ZLPayWebActivity.class);				//跳转到充值界面
					intent.putExtras(bundle);
					mContext.startActivity( intent );
				}
			});
			// Logged as soon as the signature check starts. When a signature must first be
			// fetched, the pay screen opens later.
			LogUtil.LogI("启动支付!");
		}
		else
		{
			showDailogError(mContext, getResourceString("parameter_error"), null);
		}
	}
	
	/**
	 * 获取是否开启使用微信h5支付
	 * @return
	 */
	protected static String getPayFlag() {
		if(!checkCurContext()) {
			return "0";
		}
		
		int bInstall = 0;
		boolean isInstall = ZLWXPay.getWXappfalg(mContext);
		if (isInstall == true) {
			bInstall = 1;
		}
		
		return String.valueOf(bInstall);
	}

	/**
	 * 检验签名，本地没有签名则重新获取
	 * @return
	 */
	public static Boolean checkSignature(ZLGetHttpInfoCallbackListener listener) {
		if (!checkCurContext()) return false;
		String localsig = getLocalSignature();
		if( localsig==null || localsig.equals("") ) {
			getSignaInfo(listener);
			return false;
		} else {
			if (listener != null) {
				listener.onResponse();
			}
			return true;
		}
	}
	/**
	 * 获取本地保存的签名信息
	 * @return
	 */
	protected static String getLocalSignature() {
		String sign ="";

		if(mAccountInfo != null) {
			sign = mAccountInfo.getSaveSignature();
			String saveSignLife = mAccountInfo.getSaveSignLife();
			if(sign==null || saveSignLife==null||sign.equals("") || saveSignLife.equals("")) {
				sign = "";
			}
		}
		return sign;
	}
	/**
	 * 显示LongToast
	 * @param text
	 */
	public static void showLongToast( String text) {
				if(!checkCurContext() )return ;
				if ( text == null ) {
					return ;
				}
				if (zlsdk_toast == null) {
					zlsdk_toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG); 
				}
				zlsdk_toast.setDuration(Toast.LENGTH_LONG);
				zlsdk_toast.setText(text);
				zlsdk_toast.show();
	}
	/**
	 * 显示ShortToast
	 * @param text
	 */
	public static void showShortToast(String text) {
		if(!checkCurContext() )return ;
		if ( text == null ) {
			return ;
		}
		if (zlsdk_toast == null) {
			zlsdk_toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT); 
		}
		zlsdk_toast.setDuration(Toast.LENGTH_SHORT);
		zlsdk_toast.setText(text);
		zlsdk_toast.show();
		
	}
	/**
	 * 显示登录动画框
	 */
	protected static void showLoginDailog( final int showType,final String username,final AccountKey key) {
		if(!checkCurContext() )return ;
		if(loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		loginDialog = new Dialog(mContext, FennoLorSDK.getResourceId("sdk_dialog", "style"));
		View loginMsgView = LayoutInflater.from(mContext).inflate(getResourceId("sdk_activity_login_msg", "layout"), null);	//加载布局
		loginMsgView.setClickable(true);					//设置可点击
		loginMsgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps act only when an account key was supplied. The guest show type opens the
				// guest-upgrade screen with the name and key.
				if(key != null) {
					if(loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
					// Tapping with a key first calls TimerUtil.stopTimer before any navigation.
					TimerUtil.stopTimer();
					// 类型4时跳转到游客账号升级界面
					if (showType == AccountType.guest_showtype) {
						if (!checkCurContext()) return;
						Intent intent = new Intent(mContext, ZLGuestUpdateActivity.class);
						intent.putExtra("username", username);
						intent.putExtra("accountkey", key);
						mContext.startActivity(intent);
					}
				}
			}
		});


		loginDialog.getWindow().getAttributes().gravity = Gravity.TOP;				//设置居上层显示
        loginDialog.getWindow().setWindowAnimations(FennoLorSDK.getResourceId("sdk_dialog_anim", "style"));		//添加动画
        // FLAG_NOT_FOCUSABLE keeps key input on the window below the banner.
        loginDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mContext.getWindow().getDecorView().setFocusable(true);
        
        TextView txt_username = loginMsgView.findViewById(FennoLorSDK.getResourceId("text_username"));		//用户名称
        txt_username.setText(username);
        
        ImageView img_icon = loginMsgView.findViewById(FennoLorSDK.getResourceId("img_icon"));
        img_icon.setImageResource(FennoLorSDK.getResourceId(AccountType.getShowTypeIconBig(showType), "drawable"));			//欢迎登录图标
        
        TimerUtil.startTimer(0.5f, 0.5f, new ZLTimeCallbackListener() {
			
			@Override
			public void onStartTimer() {
				
			}
			
			@Override
			public void onStopTimer() {
				if(loginDialog != null && loginDialog.isShowing()) {
				
					loginDialog.dismiss();
				}
				// clearActivitys also dismisses the shared dialog and clears sdk_show_flag, so
				// isSDKShowing() is already false when the game receives LOGIN_SUCCESS.
				clearActivitys();
				Map thisMap = mAccountInfo.getAccountMap(key);
				// Reported only when a listener exists and the account store returns a map for
				// key.
				if(mListener != null && thisMap != null) {
					mListener.onResponse(ZLSDKStatusCode.LOGIN_SUCCESS, mAccountInfo.getAccountInfoStr(thisMap));
				}
			}

			@Override
			public void onPerTimeChange() {
				
			}
		});
        loginDialog.setContentView(loginMsgView);					//添加布局
        loginDialog.show();
        // Set after show(), so a tap outside or the back key can close the banner before the timer
        // ends.
        loginDialog.setCanceledOnTouchOutside(true);				//设置可以外部点击
        loginDialog.setCancelable(true);							//设置可以取消
	}
	/**
	 * 显示错误提示框
	 * 
	 * @param message
	 */
	protected static void showDailogError( Context context , String message,ZLCallbackListener listener) {
			if(!checkCurContext() )return ;
			dismiss();
			dialog = new Dialog(context, FennoLorSDK.getResourceId("dialog_style", "style"));
			View view = LayoutInflater.from(context).inflate(getResourceId("sdk_error", "layout"), null);	//加载布局
			dialog.setContentView(view);
			TextView txt_error = view.findViewById(FennoLorSDK.getResourceId("txt_error"));

			txt_error.setText(message);
			Button btn_sure = view.findViewById(FennoLorSDK.getResourceId("button_sure"));
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if ( listener != null) listener.onResponse(0, "");
				}
			});
			dialog.setCancelable(false);													
			dialog.show();
	}
	
	/**
	 * 显示加载框
	 *
	 * @param msgId
	 */
	protected static void showDailogLoading( Context context , int msgId) {
			if(!checkCurContext() )return ;
			dismiss();
			dialog = new Dialog(context, FennoLorSDK.getResourceId("sdk_dialog", "style"));
			View view = LayoutInflater.from(context).inflate(getResourceId("sdk_loading", "layout"), null);
			TextView txt_loading = view.findViewById(FennoLorSDK.getResourceId("txt_loading"));
            txt_loading.setText(msgId);
            dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.show();
	}
	
	/**
	 * 显示提示框
	 * 
	 * @param message
	 */
	protected static void showDailogWithType( Context context , String message,ZLCallbackListener listener) {
			if(!checkCurContext() )return ;
			dismiss();
			dialog = new Dialog(context, FennoLorSDK.getResourceId("dialog_style", "style"));
			View view = LayoutInflater.from(context).inflate(getResourceId("sdk_tip", "layout"), null);	//加载布局
			dialog.setContentView(view);
			TextView txt_message = view.findViewById( FennoLorSDK.getResourceId("txt_tip"));
            txt_message.setText(message);
			
			Button btn_sure = view.findViewById(FennoLorSDK.getResourceId("button_sure"));
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if ( listener != null) listener.onResponse(1, "");
				}
			});
			Button btn_cancel = view.findViewById(FennoLorSDK.getResourceId("button_cancel"));
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if ( listener != null) listener.onResponse(0, "");
				}
			});
			dialog.setCancelable(false);													
			dialog.show();
	}
	/**
	 * The layout is picked by name and must contain txt_tip, button_sure and button_cancel. An
	 * empty name, or one that resolves to no layout, returns before dismiss(), so any dialog
	 * already open stays up.
	 */
	protected static void showDailogWithType(final Context context, String viewstr, String txtMsg, final ZLAlertCallbackListener listener, String btnSure, String btnCancel)
	{
		if(!checkCurContext() )return ;
        if (viewstr == null || "".equals(viewstr)) return;
        int layoutResId = FennoLorSDK.getResourceId(viewstr, "layout");

		if (layoutResId <= 0) return ;

		dismiss();
		dialog = new Dialog(context, FennoLorSDK.getResourceId("dialog_style", "style"));
		View view = LayoutInflater.from(context).inflate(layoutResId, null);	//加载布局
		dialog.setContentView(view);
		TextView txt_message = view.findViewById( FennoLorSDK.getResourceId("txt_tip"));
        txt_message.setText(txtMsg);

		Button btn_sure = view.findViewById(FennoLorSDK.getResourceId("button_sure"));
		btn_sure.setText(btnSure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ( listener != null) listener.onSure();
            }
        });
		Button btn_cancel = view.findViewById(FennoLorSDK.getResourceId("button_cancel"));
		btn_cancel.setText(btnCancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ( listener != null) listener.onCancel();
            }
        });
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Closes only the shared dialog; loginDialog is left alone.
	 */
	protected static void dismiss() {
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
			}
	}
	
	/**
	 * 获取设备Id
	 * @return 设备ID
	 */
	protected static String getDeviceId() {
		if (!checkCurContext()) return "";
		String uniqueId = mAccountInfo.getLocalSaveInfo(SDK_UNIQUE_ID);
		if ( uniqueId == null || uniqueId.equals("")) {
			uniqueId = DeviceUtil.getUniqueId(mContext);
			if (uniqueId == null || uniqueId.equals("")) {
				// The (int) cast keeps only the low 32 bits of the millisecond time, so the hashed
				// number can be negative.
				uniqueId = MD5Util.MD5Encode(String.valueOf((int)new Date(System.currentTimeMillis()).getTime()), "gbk");
			}
			mAccountInfo.saveLocalInfo(SDK_UNIQUE_ID, uniqueId);
		}
		return uniqueId;
	}

    /**
     * 获取设备软件版本
     * @return
     */
	protected static String getDeviceSys() {
		if(!checkCurContext() ) return "";
        TelephonyManager phone = (TelephonyManager) mContext.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        return phone.getDeviceSoftwareVersion();
	}
	
	/**
	 * 获取accessToken
	 * @return accessToken_String
	 */
	protected static String getAccessToken() {
		AccountKey account = mAccountInfo.getCurAccount();
		if (account != null) {
			Map<String, String> map = mAccountInfo.getAccountMap(account);
			if (map != null) {
				return StringUtil.formatString( map.get("token") );
			}
		}
		return "";
	}
	/**
	 * 获取当前上下文
	 * @return
	 */
	
	public static Activity getCurContext() {
		return mContext;
	}
	/**
	 * 获取当前登陆用户名
	 * @return
	 */
	
	public static String getCurUserName() {
		if (mAccountInfo == null) {
			LogUtil.LogE("getCurUserName error mAccountInfo is null!");
			return "";
		}
		return mAccountInfo.getNickname( mAccountInfo.getCurAccount() );
	}
	
	/**
	 * 获取userId
	 * @return userId_String
	 */
	protected static String getUserId() {
		AccountKey account = mAccountInfo.getCurAccount();
		if (account != null) {
			Map<String, String> map = mAccountInfo.getAccountMap(account);
			return StringUtil.formatString( map.get("userid") );
		}
		return "";
	}
	/**
	 * Shorthands that fix the resource type to "id", "string" or "style".
	 */
	protected static int getResourceId(String name) {
		return getResourceId(name, "id");
	}
	protected static int getResourceMsg(String name) {
		return getResourceId(name, "string");
	}
	protected static int getResStyleId(String name) {
		return getResourceId(name, "style");
	}
	/**
	 * 获取资源Id
	 * @param name
	 * @param defType
	 * @return
	 */
	public static int getResourceId(String name, String defType) {
		if (!checkCurContext()) {
			return 0;
		}
		int id = 0;
		try {
			id = mContext.getResources().getIdentifier(name, defType, mContext.getPackageName() );
		} catch (Exception e) {
			e.printStackTrace();
            LogUtil.LogE(TAG, e);
		}
		return id;
	}

    /**
     * 获取资源string
     * @param name
     * @return
     */
	public static String getResourceString(String name) {
		if (!checkCurContext()) return "";
		try {
            int id = getResourceMsg( name );
            return mContext.getResources().getString( id );
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG, e);
        }
		return "";
	}
	/**
	 * 添加窗口到栈中
	 * @param activity
	 */
	protected static void addActivity(Activity activity) {
		if (activityStack == null) activityStack = new Stack();
		activityStack.add(activity);
	}
	
	/**
	 * 移除所有窗口
	 */
	protected static void clearActivitys() {
		if (activityStack != null) {
			Stack tmp = new Stack();
			tmp.addAll(activityStack);
			Iterator iterator = tmp.iterator();
			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();
				if (activity != null) {
					finishActivity(activity);
				}
			}
		}
		dismiss();	//清除dialog
		sdk_show_flag = false;
	}
	/**
	 * 移除指定窗口
	 */
	protected static void finishActivity( Class cls ) {
		if ( cls != null ) {
			Stack tmp = new Stack();
			tmp.addAll(activityStack);
			Iterator iterator = tmp.iterator();
			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();
				if ( activity.getClass().equals(cls) ) {
					finishActivity(activity);
				}
			}
		}
	}
	/**
	 * 移除指定窗口
	 */
	protected static void finishActivity( Activity activity ) {// 移除指定窗口
		if ( activity != null &&  activityStack != null ) {
			activityStack.remove(activity);		//移除当前activity名称
			activity.finish();
			if (activityStack.size() == 0) {
				sdk_show_flag = false;
			}
		}
	}
	
	/**
	 * 判断触摸点是否在窗口区域之外
	 * @param activity
	 * @param event
	 * @return
	 */
	protected static boolean isOutOfBounds( Activity activity, MotionEvent event) {
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
	    final View decorView = activity.getWindow().getDecorView();
	    return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
	            || (y > (decorView.getHeight() + slop));
	}

	/**
	 * 显示浮点
	 */
	protected static void showToolBar() {
		if (!checkCurContext()) return ;
		if (mAccountInfo.getCurAccount() == null) return ;
		if ( mFloatView == null) {
			mFloatView = new FloatViewController(mContext);
		}
	}
	
	/**
	 * 隐藏浮点
	 */
	protected static void hideToolBar() {
		// Removes its windows and drops the reference, so the next showToolBar builds a new
		// controller.
		if (mFloatView != null) {
			mFloatView.removeAllWindow();
			mFloatView = null;
		}
	}
	/**
	 * 用户注销
	 */
	protected static void logout() {
		mAccountInfo.setIsLogined(false);//设置登出状态
	}
	/**
	 * 是否登录
	 * @return
	 */
	protected static boolean isLogined() {
		if (mAccountInfo != null)
			return mAccountInfo.isLogined();
		else
			return false;
	}
	/**
	 * 关闭dailog
	 */
	protected static void closeDailog() {
		dismiss();
	}
	/**
	 * getLayoutPostfix 获取布局后缀
	 */
	
	protected static String getLayoutPostfix() {
		if (!checkCurContext()) return "_landscape";
		int ori = mContext.getResources().getConfiguration().orientation;     //获取屏幕方向
		switch (ori)
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			return "_landscape";
		case Configuration.ORIENTATION_PORTRAIT:
			return "_portrait";
		}
		return "_landscape";
	}
	
	/**
	 * runOnMainThread 主线程执行任务
	 * @param run
	 */
	
	protected static void runOnMainThread(Runnable run)
	{
		 if(sMainThreadHandler != null)
	        {
		 		sMainThreadHandler.post(run);
	        }else if(mContext != null && (mContext instanceof Activity))
	        {
	        	mContext.runOnUiThread(run);
	        }
	}
	/**
	 * setScreenOrientation 设置设备旋转方向
	 * @param screenOrientation
	 */
	
	protected static void setScreenOrientation(int screenOrientation) {
		if(mContext != null && ScreenOrientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			ScreenOrientation = screenOrientation;
		}
	}
	/**
	 * setActivityScreenOrientation 设置游戏设备旋转方向
	 * @param context
	 */
	
	protected static void setActivityScreenOrientation(Activity context) {
		if(context != null && ScreenOrientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			int ori = context.getRequestedOrientation();
			if (ori != ScreenOrientation) {
				context.setRequestedOrientation(ScreenOrientation);
			}
		}
	}
	
	/**
	 * Returns true when this method handled the code, so the caller can stop. Three codes go to
	 * LoginSessionRecovery.show. "10038" shows a toast and refetches the signature through the
	 * no-argument variant. "10136" opens an error dialog. Null, empty or other codes return false.
	 */
	protected static boolean checkErrorType(String errorType) {
		if (errorType == null || "".equals(errorType) ) {
			return false;
		}
		if ("10071".equals(errorType) || "10101".equals(errorType) || "10004".equals(errorType)) {		//session无效
			LoginSessionRecovery.show(errorType);
			return true;
		} else if ("10038".equals(errorType)) {
			LogUtil.LogE("sign error reget sign!");
			showShortToast(ErrorConstant.GetErrorDesc("10038") );
			if (checkCurContext()) getSignaInfo();
			return true;
		} else if ("10136".equals(errorType)) {
			showDailogError(mContext, ErrorConstant.GetErrorDesc("10136"), null);
			return true;
		} else {
			return false;
		}
	}

	protected static String getSdk_versions() {
		return sdk_versions;
	}
	/**
	 * Changes the version sent with later /api/sig requests.
	 */
	protected static void setSdk_versions(String sdk_versions) {
		FennoLorSDK.sdk_versions = sdk_versions;
	}
	
	/**
	 * True from the moment a login screen is launched until clearActivitys runs or the last
	 * tracked activity finishes.
	 */
	public static boolean isSDKShowing(){
		return FennoLorSDK.sdk_show_flag;
	}
	
	
	/**
	 * Posts a cancel request for the stored order to /api/cancel_billid_with_openid, with
	 * CancelBillResponse handling the reply. It proceeds only when the stored info has a non-empty
	 * pay_type equal to payType and a non-empty bill_id. For example, with stored pay_type "wx",
	 * the call ("wx", "1") posts and ("ali", "1") returns. payType must not be null.
	 */
	public static void isSDKShowing(String payType,String cancelType){
		Hashtable payInfo = get_curPayInfo();
		if (payInfo==null || payInfo.get("pay_type")==null || "".equals(payInfo.get("pay_type")) || !payType.equals(payInfo.get("pay_type")) || payInfo.get("bill_id")==null || "".equals(payInfo.get("bill_id"))){
			return;
		}
		
		Hashtable args = StringUtil.ofTable(
				"appid",HttpConstant.getZlAppId(),
				"username",(String)get_curPayInfo().get("openid"),
				"sig",getLocalSignature(),
				"token",getAccessToken(),
				"product_id",(String)get_curPayInfo().get("product_id"),
				"amount",(String)get_curPayInfo().get("amount"),
				"currency",(String)get_curPayInfo().get("currency"),
				"pay_type",payType,
				"bill_id",(String)get_curPayInfo().get("bill_id"),
				"device_uuid",getDeviceId(),
				"device_type",DeviceUtil.getDeviceType(mContext),
				"device_os",DeviceUtil.getAndroidSysVersion(),
				"ext_info",(String)get_curPayInfo().get("ext_info"),
				"cancel_type",cancelType
				);


        CancelBillResponse cancelBillResponse = new CancelBillResponse(mContext);
        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/cancel_billid_with_openid", args, cancelBillResponse);

	}

	/**
	 * Replaces the whole table; getShowPlatform overwrites it too.
	 */
	public static void set_curPayInfo(Hashtable _curPayInfo) {
		FennoLorSDK._curPayInfo = _curPayInfo;
	}
	public static Hashtable get_curPayInfo(){
		return FennoLorSDK._curPayInfo;
	}
	
	 /**
     * 检查当前context是否可用
     * 
     */
    public static boolean checkCurContext() {
    	if(mContext!=null && mContext.getResources()!=null && mContext.getPackageName()!=null) {
    		return true;
    	} else {
    		if (mListener != null ) {
    			mListener.onResponse(-100, "context error please start sdk!");
    		}
    		clearActivitys();
    		LogUtil.LogE("context error restart sdk!");
    		return false;
    	}
    }

	/**
	 * Must be set before getHttpDnsIps, which reports -9999 while the endpoint is empty.
	 */
	public static void setAliyun_HttpDnsUrl(String aliyun_httpdns_url) {
		HttpConstant.setAliyun_HttpDnsUrl(aliyun_httpdns_url);
	}


	public static void setHttpAgreementUrl(String https_agreement_url) {
		HttpConstant.setAgreementUrl(https_agreement_url);
	}
	/**
	 * 设置talkingData 应用id与渠道id
	 */
	public static void setTalkingDataAppInfo(String appId,String appChannelId){
		HttpConstant.setTalkingDataAppId(appId);
		HttpConstant.setTalkingDataAppChannelId(appChannelId);
	}

	/**
	 * 接入方设置扩展参数
	 */
	public static boolean setUserAuanyExtInfo(String extInfoStr) {
		if(extInfoStr== null||extInfoStr.isEmpty()){
			LogUtil.LogE("userAuanyExtInfoStr is error!");
			return false;
		}else {
			UserExtInfoConstant.setUserAuanyExtInfoStr(extInfoStr);
			return true;
		}
	}

}
