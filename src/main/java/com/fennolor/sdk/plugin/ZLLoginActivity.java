/*
 * Shows the account login screen and routes the user from it to the other SDK screens or to a
 * server login. The back view goes to quick login or first login, depending on whether a current
 * account is saved. The two text links open registration or password retrieval. Two buttons send
 * either a guest login or a username/password login. Every click handler first returns early when
 * FennoLorSDK.checkCurContext() fails. Both login requests are built only inside the callback
 * passed to FennoLorSDK.checkSignature, then posted asynchronously, with GuestLoginResponse or
 * LoginWithPwdResponse handling the reply.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLLoginActivity extends Activity{
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout name is a fixed base plus a postfix from FennoLorSDK; if no such layout
		// resource exists (id <= 0), the activity finishes before registering with the SDK or
		// looking up any view.
		int layout_id = FennoLorSDK.getResourceId("sdk_activity_login"+FennoLorSDK.getLayoutPostfix(), "layout");
		if(layout_id <= 0){
			this.finish();
			return;
		}
		super.setContentView(layout_id);
		// Registration happens only after the layout is set, so a screen that finished early above
		// is never added.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);
		RelativeLayout return_rl = (RelativeLayout)findViewById(FennoLorSDK.getResourceId("view_return"));
		Button login_btn = (Button)findViewById(FennoLorSDK.getResourceId("button_login"));
		Button quick_btn = (Button)findViewById(FennoLorSDK.getResourceId("button_quick"));
		TextView register_tv = (TextView)findViewById(FennoLorSDK.getResourceId("txt_register"));
		TextView getpassword_tv = (TextView)findViewById(FennoLorSDK.getResourceId("txt_getpassword"));
		
		// setFlags replaces the paint's existing flag bits with this single value rather than
		// adding to them.
		register_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		getpassword_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		final EditText username_et = (EditText)findViewById(FennoLorSDK.getResourceId("txt_username"));
		final EditText password_et = (EditText)findViewById(FennoLorSDK.getResourceId("txt_password"));
		
		// A non-empty "username" extra is copied into the field and focus moves to the password; a
		// missing or "" extra leaves the field empty and focused.
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		if(username == null || username.equals("")){
			username_et.requestFocus();
		}else{
			username_et.setText(username);
			password_et.requestFocus();
		}		
		
		// Destination depends on saved account state: with mAccountInfo present and a current
		// account it opens ZLQuickLoginActivity; with no account info, or no current account, it
		// opens ZLFirstLoginActivity.
		return_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FennoLorSDK.checkCurContext()){
					return;
				}
				Intent intent = null;
				if (FennoLorSDK.mAccountInfo != null) {
					if (FennoLorSDK.mAccountInfo.getCurAccount() != null) {
						intent = new Intent();
						intent.setClass(ZLLoginActivity.this, ZLQuickLoginActivity.class);
					} else {
						intent = new Intent();
						intent.setClass(ZLLoginActivity.this, ZLFirstLoginActivity.class);
					}
				} else {
					intent = new Intent();
					intent.setClass(ZLLoginActivity.this, ZLFirstLoginActivity.class);
				}
				// The next screen is started before this one is finished through FennoLorSDK, the
				// same order used by every navigation handler here.
				startActivity(intent);
				FennoLorSDK.finishActivity(ZLLoginActivity.this);
			}
		});
		
		register_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FennoLorSDK.checkCurContext()){
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ZLLoginActivity.this, ZLRegisterActivity.class);
				startActivity(intent);
				FennoLorSDK.finishActivity(ZLLoginActivity.this);
			}
		});
		
		getpassword_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FennoLorSDK.checkCurContext()){
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ZLLoginActivity.this, ZLRetrievePasswordActivity.class);
				startActivity(intent);
				FennoLorSDK.finishActivity(ZLLoginActivity.this);
			}
		});
		
		// Guest login checks the network before the signature check; when offline it only logs,
		// shows a toast and sends nothing.
		quick_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FennoLorSDK.checkCurContext()){
					return;
				}
				if(!DeviceUtil.isNetworkAvailable(ZLLoginActivity.this)){
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
					@Override
					public void onResponse() {
						// The loading dialog is shown before the device details are gathered and
						// the request is sent.
						FennoLorSDK.showDailogLoading(ZLLoginActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
						String memory = DeviceUtil.getSystemMemory(FennoLorSDK.mContext);
						String network_access = DeviceUtil.getNetworkAccess(FennoLorSDK.mContext);
						// idfa is always sent empty on this path.
						String idfa = "";
						Hashtable<String, String> extend_info_table = StringUtil.ofTable("memory", memory,
								"network_access", network_access, "idfa", idfa);
						String extend_info = JSONUtil.toJsonString(extend_info_table);
						// A saved token is sent only when the current account is a guest type; in
						// every other case token stays "".
						String token = "";
						AccountKey key = null;
						if(FennoLorSDK.mAccountInfo != null){
							key = FennoLorSDK.mAccountInfo.getCurAccount();
							if(key != null && AccountType.isGuestUser(key.getAccountType())){
								token = FennoLorSDK.mAccountInfo.getSaveToken(key);
							}
						}
						// getSaveToken may return null, so it is normalised to "" before
						// token.equals is called in the log line and the value goes into the
						// table.
						if(token == null){
							token = "";
						}
						// Logs only whether a token exists: "******" when non-empty, "" when
						// empty, never the token itself.
						LogUtil.LogD("guestToken:"+(token.equals("") ? "" : "******"));
						// A null extend_info JSON string is replaced by "" so every value in the
						// table is a string.
						Hashtable<String, String> sig_table = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
								"token", token,
								"device_uuid", FennoLorSDK.getDeviceId(),
								"device_type", DeviceUtil.getDeviceType(ZLLoginActivity.this),
								"device_model", DeviceUtil.getDeviceModel(),
								"device_sys", DeviceUtil.getAndroidSysVersion(),
								"device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
								"extend_info", extend_info != null ? extend_info : "",
								"sig", FennoLorSDK.getLocalSignature());
						GuestLoginResponse response = new GuestLoginResponse(ZLLoginActivity.this);
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/guestlogin", sig_table, response);
					}
				});
			}
		});
		
		// Validation runs in order username, password, network, and stops at the first failure
		// with its own toast; the two texts are read once at click time, so the callback uses
		// those values even if the fields change later.
		login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!FennoLorSDK.checkCurContext()){
					return;
				}
				final String username = username_et.getText().toString();
				final String password = password_et.getText().toString();
				
				if(StringUtil.isEmpty(username)){
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_username"));
					return;
				}
				if(StringUtil.isEmpty(password)){
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_password"));
					return;
				}
				if(!DeviceUtil.isNetworkAvailable(ZLLoginActivity.this)){
					LogUtil.LogE(" loginButton isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
					@Override
					public void onResponse() {
						FennoLorSDK.showDailogLoading(ZLLoginActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
						String memory = DeviceUtil.getSystemMemory(FennoLorSDK.mContext);
						String network_access = DeviceUtil.getNetworkAccess(FennoLorSDK.mContext);
						String idfa = "";
						Hashtable<String, String> extend_info_table = StringUtil.ofTable("memory", memory,
								"network_access", network_access, "idfa", idfa);
						String extend_info = JSONUtil.toJsonString(extend_info_table);
						// The raw password is never put in the parameters. It is MD5-hashed with
						// an empty second argument, passed through getPasswordWithTime, then
						// RSA-encoded with the app key, and only that result is sent as passwd.
						String md5pwd = MD5Util.MD5Encode(password,"");
						String passwd = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(md5pwd));
						Hashtable<String, String> paramsTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
								"username", username,
								"passwd", passwd,
								"device_uuid", FennoLorSDK.getDeviceId(),
								"device_type", DeviceUtil.getDeviceType(ZLLoginActivity.this),
								"device_model", DeviceUtil.getDeviceModel(),
								"device_sys", DeviceUtil.getAndroidSysVersion(),
								"device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
								"extend_info", extend_info != null ? extend_info : "",
								"sig", FennoLorSDK.getLocalSignature());
						// The reply to the password login is handled by LoginWithPwdResponse,
						// which is given this activity.
						LoginWithPwdResponse response = new LoginWithPwdResponse(ZLLoginActivity.this);
						LogUtil.LogD("appid "+HttpConstant.getZlAppId()+
								"username "+ username + 
								"passwd "+passwd+
								"device_uuid "+FennoLorSDK.getDeviceId()+
								"device_type "+DeviceUtil.getDeviceType(ZLLoginActivity.this) +
								"device_model "+DeviceUtil.getDeviceModel() +
								"device_sys "+ DeviceUtil.getAndroidSysVersion() +
								"device_carrier"+DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext) +
								"extend_info" + (extend_info != null ? extend_info : "") +
								"sig"+FennoLorSDK.getLocalSignature());
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/loginwithpasswd", paramsTable, response);
					}
				});
			}
		});
		LogUtil.LogE("ZLLoginActivity start!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// FennoLorSDK.dismiss() is called on every destroy of this screen, after the framework's
		// own teardown.
		FennoLorSDK.dismiss();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the activity is finished by class through FennoLorSDK and true is
        // returned, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	 FennoLorSDK.finishActivity(ZLLoginActivity.class);
             return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 如果触屏的坐标是对话框以外的坐标则直接return, 不执行事件传递
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; a press outside the window bounds is consumed, and every
        // other event falls through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if(FennoLorSDK.isOutOfBounds(ZLLoginActivity.this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
