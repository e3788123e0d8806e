/*
 * Shows a screen where a user binds a phone number to an account. It reads the username and
 * account key from the launching intent, requests an SMS captcha for the entered number, then
 * posts the number and captcha to the bind endpoint. Both requests first go through
 * FennoLorSDK.checkSignature and build their parameter tables only inside its callback. Results go
 * to GetCaptchaRandKeyResponse and BindPhoneResponse. Whether the captcha button is enabled
 * depends on the phone format and the shared ButtonTimerUtil flag, and that timer is stopped when
 * the screen is destroyed.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLBindPhoneActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout name is the base name plus an SDK-chosen postfix. A non-positive id means no
		// such layout, so the activity closes before any findViewById call runs against a missing
		// view tree.
		int layoutId=FennoLorSDK.getResourceId("sdk_activity_bind_phone"+FennoLorSDK.getLayoutPostfix(), "layout");
		if(layoutId<=0){
			finish();
			return;
		}
		super.setContentView(layoutId);
		// Registers the activity with the SDK so that FennoLorSDK.finishActivity can close it
		// later, as the return and back handlers do.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(ZLBindPhoneActivity.this);
		
		Intent intent=getIntent();
		// Both extras come from the launcher. The username is shown on screen and sent in both
		// requests, and the account key selects the token for the bind request.
		final String username=(String)intent.getSerializableExtra("username");
		final AccountKey accountKey=(AccountKey) intent.getSerializableExtra("accountkey");
		
		TextView username_tv=(TextView) findViewById(FennoLorSDK.getResourceId("txt_bind_username"));
		username_tv.setText(FennoLorSDK.getResourceString("plugin_bind_username")+":"+username);
		final Button btn_bind=(Button)findViewById(FennoLorSDK.getResourceId("button_bind_phonenum"));
		final Button btn_getCaptcha=(Button)findViewById(FennoLorSDK.getResourceId("button_getcaptcha"));
		final EditText cellnum=(EditText)findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
		final EditText captcha=(EditText)findViewById(FennoLorSDK.getResourceId("txt_captcha"));
		cellnum.requestFocus();
		
		cellnum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The format is rechecked on every edit. The button is enabled only while no
				// countdown is running, so typing during a countdown leaves it disabled.
				if(FormatCheck.checkPhoneNum(cellnum.getText().toString()) && !ButtonTimerUtil.timer_running_flag){
					btn_getCaptcha.setEnabled(true);
				}else{
					btn_getCaptcha.setEnabled(false);
				}
			}
		});
		
		
		RelativeLayout returnView=(RelativeLayout)findViewById(FennoLorSDK.getResourceId("view_return"));
		returnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the back key, the return view opens the login screen before finishing
				// this one.
				Intent intent = new Intent(ZLBindPhoneActivity.this,ZLLoginActivity.class);
			    ZLBindPhoneActivity.this.startActivity(intent);
			    FennoLorSDK.finishActivity(ZLBindPhoneActivity.class);
			}
		});
		
		btn_bind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phonenum=cellnum.getText().toString();
				final String captcha_str=captcha.getText().toString();
				if(captcha_str==null){
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_captcha"));
					return;
				}
				// The checks run in order: empty captcha, then phone format, then network. The
				// first failure shows its toast and stops, so no request is sent.
				if(captcha_str.equals("")){
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("input_verification_code"));
					return;
				}
				if(!FormatCheck.checkPhoneNum(phonenum)){
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_phonenum"));
					return;
				}
				if(!DeviceUtil.isNetworkAvailable(ZLBindPhoneActivity.this)){
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
				    return;
				}
				// The parameters are assembled in the callback, so the token and the local
				// signature are read only after the signature check has responded.
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
					
					@Override
					public void onResponse() {
						String token=FennoLorSDK.mAccountInfo.getToken(accountKey);
						FennoLorSDK.showDailogLoading(ZLBindPhoneActivity.this, FennoLorSDK.getResourceMsg("info_loading_wait"));
						Hashtable<String,String> paramTable = StringUtil.ofTable(
								"appid",HttpConstant.getZlAppId(),
								"username",username,
								"cellphone",phonenum,
								"smscaptcha",captcha_str,
								"device_uuid",FennoLorSDK.getDeviceId(),
								"token",token,
								"sig",FennoLorSDK.getLocalSignature());
						
						// The handler gets the username, number and account key it needs to act on
						// the server's reply.
						BindPhoneResponse listener = new BindPhoneResponse(ZLBindPhoneActivity.this, username,phonenum,accountKey);
						
					    HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/bind_cellphone",paramTable,listener);
					}
				});
				
			}
		});
		
		btn_getCaptcha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the network and the phone format are checked here. The captcha field plays
				// no part in requesting a captcha.
				if(!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)){
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				final EditText phonenum_edit=(EditText)findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
				if(!FormatCheck.checkPhoneNum(phonenum_edit.getText().toString())){
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_phonenum"));
					return;
				}
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
					
					@Override
					public void onResponse() {
						// The number is read from the field again when the callback runs, so it
						// reflects the field at that moment rather than at the click.
						Hashtable<String,String> paramTable = StringUtil.ofTable(
								"appid",HttpConstant.getZlAppId(),
								"username",username,
								"cellphone",phonenum_edit.getText().toString(),
								"device_uuid",FennoLorSDK.getDeviceId(),
								"operation_name","bind",
								"sig",FennoLorSDK.getLocalSignature());
						
						// The captcha button and the same "bind" operation name are handed to the
						// response handler.
						GetCaptchaRandKeyResponse listener = new GetCaptchaRandKeyResponse(ZLBindPhoneActivity.this, username,
								phonenum_edit.getText().toString(),btn_getCaptcha,"bind");
						
					    HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/get_rand_for_captcha",paramTable,listener);
					}
				});
			}
		});
		
		LogUtil.LogE("ZLBindPhoneActivity start!");
	}
	
	/**
	 * 销毁
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismisses the SDK loading dialog shown during binding, and stops the shared countdown so
		// it does not outlive the screen.
		FennoLorSDK.dismiss();
		ButtonTimerUtil.stopTimer();
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    switch (keyCode) {  
	    case KeyEvent.KEYCODE_BACK:// 返回键  
	    	// The back key closes this screen through FennoLorSDK and returns false without calling
	    	// super, so unlike the return button it does not open the login screen.
	    	FennoLorSDK.finishActivity(ZLBindPhoneActivity.class);
	        return false;  
	    default:  
	       break;  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// A down press that FennoLorSDK.isOutOfBounds reports is consumed here and never
			// reaches the default touch handling.
			if(FennoLorSDK.isOutOfBounds(ZLBindPhoneActivity.this, event)){
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
