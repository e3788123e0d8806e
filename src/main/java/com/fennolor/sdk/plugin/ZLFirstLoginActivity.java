/*
 * Builds the first-login screen and sends each control to its own flow. Account login and
 * registration open their activity and then close this one. Guest login waits for a signature
 * check, then posts device details to the guest-login endpoint. The WeChat, QQ and Weibo rows hand
 * off to ThirdSDKUtils.thirdLogin. Those three rows are kept in platformRows so lockPlatformRows
 * can make them unclickable while a timer runs. ZLThirdParty receives onCreate, onNewIntent and
 * onActivityResult from this activity, and the pause and destroy hooks close the SDK's dialogs.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.TimerUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * First-login screen offering account login, registration, guest (quick) login and WeChat, QQ and
 * Weibo login. Each action first checks FennoLorSDK.checkCurContext() and does nothing if it fails.
 */
public class ZLFirstLoginActivity extends Activity {
    /**
     * Static and not final, so every instance of this screen shares one value; nothing in this
     * class changes it.
     */
    private static int totalWidth = 300;
    /**
     * Holds the third-party login views, which the timer makes unclickable and clickable again.
     */
    List<RelativeLayout> platformRows = new ArrayList<RelativeLayout>();

	// Makes the third-party login views unclickable while the timer runs
	final void lockPlatformRows() {
		if(platformRows != null){
			// onStartTimer disables the rows and onStopTimer enables them again, so the rows stay
			// unclickable from the start of this timer until it stops; the per-tick callback does
			// nothing.
			TimerUtil.startTimer(1.0f,3.0f,new ZLTimeCallbackListener(){
				@Override   
				public void  onPerTimeChange  	(){}
				@Override
				public void onStartTimer() {
					for (RelativeLayout row:platformRows) {
						row.setClickable(false);
					}
				}
				@Override
				public void onStopTimer() {
					for (RelativeLayout row:platformRows) {
						row.setClickable(true);
					}
				}
			
			});
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ZLThirdParty receives every result delivered to this activity, with the request and
        // result codes unchanged, after the base class has seen it.
        ZLThirdParty.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout name carries a postfix from FennoLorSDK. A result of 0 or less means no such
		// layout, so the activity finishes before any findViewById call.
		int layoutid = FennoLorSDK.getResourceId("sdk_activity_first_login" + FennoLorSDK.getLayoutPostfix(), "layout");
		if (layoutid <= 0) {
			this.finish();
			return;
		}
		setContentView(layoutid);
		// Registers this instance with FennoLorSDK, whose finishActivity calls are used below to
		// close it.
		FennoLorSDK.addActivity(ZLFirstLoginActivity.this);
		FennoLorSDK.setActivityScreenOrientation(this);

		// Each view is found through an id resolved by name at runtime, so the layout chosen above
		// must hold every one of these names.
		Button loginButton = (Button) findViewById(FennoLorSDK.getResourceId("button_login"));
		Button quickButton = (Button) findViewById(FennoLorSDK.getResourceId("button_quick"));
		Button closeButton = (Button) findViewById(FennoLorSDK.getResourceId("button_close"));
		Button registButton = (Button) findViewById(FennoLorSDK.getResourceId("button_regist"));
        final int  WECHATID_LOGIN = FennoLorSDK.getResourceId("view_wechat_login"); 
        final int  SEPARATOR1_ID = FennoLorSDK.getResourceId("view_separator_1"); 
        final int  QQID_LOGIN = FennoLorSDK.getResourceId("view_qq_login"); 
        final int  SEPARATOR2_ID = FennoLorSDK.getResourceId("view_separator_2");
        final int  WEIBOID_LOGIN = FennoLorSDK.getResourceId("view_weibo_login"); 
		// The ids, separators included, in the order WeChat, separator, QQ, separator, Weibo. They
		// go with totalWidth (300) to ZLUIConfig.
		final List<Integer> platformIds = new ArrayList<Integer>();  
        platformIds.add(WECHATID_LOGIN);
        platformIds.add(SEPARATOR1_ID);
        platformIds.add(QQID_LOGIN);
        platformIds.add(SEPARATOR2_ID);
        platformIds.add(WEIBOID_LOGIN);
    		
        // The three login rows must be RelativeLayouts in the layout, or these casts fail.
        RelativeLayout wechatID_Login  =(RelativeLayout)findViewById(WECHATID_LOGIN);
        RelativeLayout qqID_Login  = (RelativeLayout)findViewById(QQID_LOGIN);
        RelativeLayout weiboID_Login  =(RelativeLayout)findViewById(WEIBOID_LOGIN);
        // Cleared before filling so the list holds just these three rows, which lockPlatformRows
        // walks.
        platformRows.clear();
        platformRows.add(wechatID_Login);
        platformRows.add(qqID_Login);
        platformRows.add(weiboID_Login);
        	
		// The WeChat row's parent must be a LinearLayout. Only when that parent exists does
		// ZLUIConfig receive it, with all five ids and totalWidth.
		LinearLayout parentLayout = (LinearLayout) wechatID_Login.getParent();
	   	if(parentLayout != null){	    	
    	   	ZLUIConfig.getInstance().setSupportPlatformByServer(true,parentLayout,platformIds,totalWidth);
	   	}
		// A zero id means the layout has no version-type label, so the lookup and visibility
		// change are skipped.
		if (0 != FennoLorSDK.getResourceId("txt_version_type")) {
			TextView versionTypeView = (TextView) findViewById(FennoLorSDK.getResourceId("txt_version_type"));
			if (versionTypeView != null) {
				// The label is visible only when the server URL contains "oa". Any other URL makes
				// it INVISIBLE, which still keeps its space in the layout.
				versionTypeView.setVisibility(HttpConstant.getZlSvrUrl().indexOf("oa") != -1 ? View.VISIBLE : View.INVISIBLE);
			}
		}

		// The three platform handlers differ only in the platform constant. Each checks the
		// context, then the network. When offline it logs, shows a toast and returns without
		// locking. Otherwise it locks the rows before calling thirdLogin.
		qqID_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FennoLorSDK.checkCurContext())
					return;

				if (!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				lockPlatformRows();
				ThirdSDKUtils.thirdLogin(ZLFirstLoginActivity.this, ThirdSDKUtils.PLATFORM_QQ);
			}
		});

		weiboID_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FennoLorSDK.checkCurContext())
					return;

				if (!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				lockPlatformRows();
				ThirdSDKUtils.thirdLogin(ZLFirstLoginActivity.this, ThirdSDKUtils.PLATFORM_WB);
			}
		});

		wechatID_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FennoLorSDK.checkCurContext())
					return;

				if (!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				lockPlatformRows();
				ThirdSDKUtils.thirdLogin(ZLFirstLoginActivity.this, ThirdSDKUtils.PLATFORM_WX);
			}
		});

		quickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!FennoLorSDK.checkCurContext())
					return;

				if (!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				// Nothing below runs until checkSignature calls onResponse. Only then are the
				// loading dialog shown and the request sent.
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

					@Override
					public void onResponse() {
						FennoLorSDK.showDailogLoading(ZLFirstLoginActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
						// A JSON string of memory, network access and an empty idfa. If
						// toJsonString gives null, extend_info is sent as an empty string.
						String extendInfo = JSONUtil.toJsonString(StringUtil.ofTable("memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext), "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext), "idfa", ""));
						// The token is sent empty and sig carries the local signature, alongside
						// the app id and device details.
						Hashtable<String, String> params = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), "token", "", "device_uuid", FennoLorSDK.getDeviceId(), "device_type", DeviceUtil.getDeviceType(ZLFirstLoginActivity.this), "device_model", DeviceUtil.getDeviceModel(), "device_sys", DeviceUtil.getAndroidSysVersion(), "device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),"extend_info",null == extendInfo ? "" : extendInfo, "sig", FennoLorSDK.getLocalSignature());
						GuestLoginResponse response = new GuestLoginResponse(ZLFirstLoginActivity.this);

						// Posted asynchronously to the server URL plus /api/guestlogin.
						// GuestLoginResponse holds this activity to handle the reply, and the
						// loading dialog is closed in onPause.
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/guestlogin", params, response);
					}

				});

			}
		});
			
		// Closing needs no network check; it goes through FennoLorSDK.finishActivity with this
		// instance.
		closeButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v){
				if (!FennoLorSDK.checkCurContext())
					return;

				FennoLorSDK.finishActivity(ZLFirstLoginActivity.this);
			}
		});
			
		
		// Register and login both start the next screen before finishing this one through
		// FennoLorSDK.
		registButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FennoLorSDK.checkCurContext())
					return;

				Intent intent = new Intent();
				intent.setClass(ZLFirstLoginActivity.this, ZLRegisterActivity.class);
				startActivity(intent);

				FennoLorSDK.finishActivity(ZLFirstLoginActivity.this);
			}
		});
			
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FennoLorSDK.checkCurContext())
					return;

				Intent intent = new Intent();
				intent.setClass(ZLFirstLoginActivity.this, ZLLoginActivity.class);
				startActivity(intent);

				FennoLorSDK.finishActivity(ZLFirstLoginActivity.this);
			}
		});
        BetaWebRegisterLink.install(this,loginButton,registButton );	
		LogUtil.LogE("ZLFirstLoginActivity start!");
	    // Runs last, after every view and listener above has been set up.
	    ZLThirdParty.getInstance().onCreate(this, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FennoLorSDK.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen through FennoLorSDK and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the buttons, which pass this instance, the back key passes the class.
			FennoLorSDK.finishActivity(ZLFirstLoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	    ZLThirdParty.getInstance().onNewIntent(this, intent);
    }	

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open dialog when the screen pauses, including the guest-login loading dialog.
		FennoLorSDK.closeDailog();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that FennoLorSDK reports as out of bounds is consumed and never reaches
		// Activity.onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			if (FennoLorSDK.isOutOfBounds(this, event))
				return true;
		
		return super.onTouchEvent(event);
	}
}
