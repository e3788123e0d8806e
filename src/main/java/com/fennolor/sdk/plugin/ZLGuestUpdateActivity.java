/*
 * Runs the screen that upgrades a guest account into a registered one, using either a phone number
 * with an SMS captcha or a username with a password and its confirmation. onCreate reads the guest
 * username from the launching intent, binds the views, and wires two mode buttons that swap the
 * visible input panel and record the choice in the static showPhoneLayoutType flag. The captcha
 * button waits for the SDK signature check, then posts to get_rand_for_captcha with
 * GetCaptchaRandKeyResponse as the callback. The upgrade button validates the input, encrypts the
 * password, and posts it with the stored guest token to guestupgrade, which BindAccountResponse
 * handles.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLGuestUpdateActivity extends Activity {

	private TextView txt_update_name;
	private TextView txt_user_agreement;
	private ImageView icon_user;
	private ImageView icon_ip;

	// 是否显示手机账号注册界面.
	static boolean showPhoneLayoutType = true;

	EditText txt_captcha;
	EditText txt_phone_pwd;
	EditText txt_phonenum;
	EditText txt_user_pwd;
	EditText txt_user_repwd;
	EditText txt_username;
	LinearLayout view_phonenum;
	LinearLayout view_username;
	Button button_get_captcha;


	/**
	 * Focuses the first empty field in the order username, password, confirmation; if all three
	 * hold text, focus is left where it is. Only the exact empty string counts as empty, so a
	 * field of spaces is treated as filled.
	 */
	final void setNormalViewFocus(){
		if (txt_username.getText().toString().equals("")) {
			txt_username.requestFocus();
		} else if (txt_user_pwd.getText().toString().equals("")) {
			txt_user_pwd.requestFocus();
		} else if (txt_user_repwd.getText().toString().equals("")) {
			txt_user_repwd.requestFocus();
		}
	}


	/**
	 * Phone-panel counterpart of setNormalViewFocus, checking phone number, then captcha, then
	 * password.
	 */
	final void setPhoneViewFocus(){
		if (txt_phonenum.getText().toString().equals("")) {
			txt_phonenum.requestFocus();
		} else if (txt_captcha.getText().toString().equals("")) {
			txt_captcha.requestFocus();
		} else if (txt_phone_pwd.getText().toString().equals("")) {
			txt_phone_pwd.requestFocus();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-positive id means the layout resource was not found, so the activity finishes
		// before any view is looked up.
		int id = FennoLorSDK.getResourceId("sdk_activity_guest_update"+ FennoLorSDK.getLayoutPostfix(), "layout");
		if(id <= 0){
			finish();
			return;
		}

		super.setContentView(id);

		// Registering here is what lets FennoLorSDK.finishActivity(ZLGuestUpdateActivity.class)
		// close this screen later.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);

		//获得从上一个activity传递过来的数据
		Intent i = this.getIntent();

		//获得传递过来的参数
		final String username = (String) i.getSerializableExtra("username");
		final AccountKey accountkey = (AccountKey) i.getSerializableExtra("accountkey");

		//根据注册界面的XML文件定义声明出变量，由视图获取
		final RelativeLayout view_return = (RelativeLayout) this.findViewById(FennoLorSDK.getResourceId("view_return"));
		
		final Button button_guestupdate_normal = (Button) this.findViewById(FennoLorSDK.getResourceId("button_guestupdate_normal"));
		final Button button_guestupdate_phone = (Button) this.findViewById(FennoLorSDK.getResourceId("button_guestupdate_phone"));
		final Button button_guestupdate = (Button)this.findViewById(FennoLorSDK.getResourceId("button_guestupdate"));
		txt_captcha= (EditText)this.findViewById(FennoLorSDK.getResourceId("txt_captcha"));
		txt_phone_pwd = (EditText)this.findViewById(FennoLorSDK.getResourceId("txt_phone_pwd"));
		button_get_captcha = (Button)this.findViewById(FennoLorSDK.getResourceId("button_get_captcha"));
		txt_username = (EditText)this.findViewById(FennoLorSDK.getResourceId("txt_username"));
		txt_user_pwd = (EditText)this.findViewById(FennoLorSDK.getResourceId("txt_user_pwd"));
		txt_user_repwd = (EditText)this.findViewById(FennoLorSDK.getResourceId("txt_user_repwd"));
		txt_user_agreement = (TextView) this.findViewById(FennoLorSDK.getResourceId("txt_user_agreement"));
		view_phonenum = (LinearLayout)findViewById(FennoLorSDK.getResourceId("view_phonenum"));
		view_username = (LinearLayout)findViewById(FennoLorSDK.getResourceId("view_username"));

		txt_update_name = (TextView) this.findViewById(FennoLorSDK.getResourceId("txt_update_name"));
		// The header reads as the localized prefix, a colon, then the guest name; if the username
		// extra is absent, concatenation prints "null".
		String old_username=FennoLorSDK.getResourceString("plugin_update_guest")+":"+username;
		txt_update_name.setText(old_username);

		icon_user = (ImageView) this.findViewById(FennoLorSDK.getResourceId("icon_user"));
		icon_ip = (ImageView) this.findViewById(FennoLorSDK.getResourceId("icon_ip"));

		// 手机号格式正确且倒计时未运行时才允许获取验证码.
		txt_phonenum = (EditText)this.findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
		// Re-evaluated after every edit. Because ButtonTimerUtil.timer_running_flag is shared, a
		// countdown left from an earlier request keeps the button disabled while the user types.
		txt_phonenum.addTextChangedListener (new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if(FormatCheck.checkPhoneNum(txt_phonenum.getText().toString()) && !ButtonTimerUtil.timer_running_flag){
					button_get_captcha.setEnabled(true);
				}else{
					button_get_captcha.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Starts in phone mode. The button for the active mode is disabled, so the enabled one
		// always offers the other mode. Panels are switched with INVISIBLE, so both keep their
		// layout space.
		button_guestupdate_normal.setEnabled(true);
		button_guestupdate_phone.setEnabled(false);
		button_get_captcha.setEnabled(false);
		view_phonenum.setVisibility(View.VISIBLE);
		view_username.setVisibility(View.INVISIBLE);

		showPhoneLayoutType = true;
		setPhoneViewFocus();

		txt_user_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击用户协议，使用WebView显示用户协议.
				if (!FennoLorSDK.checkCurContext()) {
					return;
				}

				Intent intent = new Intent(ZLGuestUpdateActivity.this, ZLAgreementWebActivity.class);
				startActivity(intent);
			}
		});

		// 返回处理.
		view_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//按返回键，直接跳转登录界面.
				if (!FennoLorSDK.checkCurContext()) {
					return;
				}

				Intent intent;
				// Returns to quick login only when a current account exists, and to first login
				// otherwise, including when mAccountInfo is null.
				if (FennoLorSDK.mAccountInfo != null) {
					if (FennoLorSDK.mAccountInfo.getCurAccount() != null) {
						intent = new Intent();
						intent.setClass(ZLGuestUpdateActivity.this, ZLQuickLoginActivity.class);
					} else {
						intent = new Intent();
						intent.setClass(ZLGuestUpdateActivity.this, ZLFirstLoginActivity.class);
					}
				} else {
					intent = new Intent();
					intent.setClass(ZLGuestUpdateActivity.this,ZLFirstLoginActivity.class);
				}

				startActivity(intent);
				FennoLorSDK.finishActivity(ZLGuestUpdateActivity.class);
			}
		});

		// 账号注册切换.
		button_guestupdate_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				button_guestupdate_normal.setEnabled(false);
				button_guestupdate_phone.setEnabled(true);

				view_phonenum.setVisibility(View.INVISIBLE);
				view_username.setVisibility(View.VISIBLE);

				showPhoneLayoutType = false;
				setNormalViewFocus();
			}
		});

		// 手机号注册.
		button_guestupdate_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				button_guestupdate_normal.setEnabled(true);
				button_guestupdate_phone.setEnabled(false);

				view_phonenum.setVisibility(View.VISIBLE);
				view_username.setVisibility(View.INVISIBLE);

				showPhoneLayoutType = true;
				setPhoneViewFocus();
			}
		});

		// 获取动态验证码.
		button_get_captcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断用户是否连接上网络.
				if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}

				// The captcha request is built only in the signature callback, so the phone number
				// is read at that moment, not when the button was tapped.
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
					@Override
					public void onResponse() {
						FennoLorSDK.showDailogLoading(ZLGuestUpdateActivity.this, FennoLorSDK.getResourceMsg("info_msg_get_captcha"));

						Hashtable<String, String> dicRequest = StringUtil.ofTable("appid", HttpConstant.getZlAppId()
								, "username", username
								, "cellphone", txt_phonenum.getText().toString()
								, "device_uuid", FennoLorSDK.getDeviceId()
								, "operation_name", "upgrade"
								, "sig", FennoLorSDK.getLocalSignature()
						);
						// The callback gets the same phone number and "upgrade" operation as the
						// request, plus the captcha button, so it can act on that button once the
						// reply arrives.
						GetCaptchaRandKeyResponse getCaptchaRandKeyResponse = new GetCaptchaRandKeyResponse(ZLGuestUpdateActivity.this, username, txt_phonenum.getText().toString(), button_get_captcha, "upgrade");
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_rand_for_captcha", dicRequest, getCaptchaRandKeyResponse);
					}
				});
			}
		});


		// 游客账号升级.
		button_guestupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username, pwd, repwd, captcha;
				username = txt_phonenum.getText().toString();
				pwd = txt_phone_pwd.getText().toString();
				captcha = txt_captcha.getText().toString();
				// The confirmation field is read whatever the mode; in phone mode it is then
				// overwritten below.
				repwd = txt_user_repwd.getText().toString();

				// 手机注册界面没有确认密码框，使用密码本身作为确认密码.
				if(showPhoneLayoutType){
					// In phone mode the phone number becomes the new username and repwd equals
					// pwd, so checkPassword cannot fail on a mismatch. In username mode, username
					// and pwd come from the username panel. The captcha is always taken from the
					// phone panel and is sent in either mode.
					repwd = pwd;
				} else {
					username = txt_username.getText().toString();
					pwd = txt_user_pwd.getText().toString();
				}

				// 判断账号是否正确
				if (username != null && !"".equals(username)) {
					//判断密码是否正确
					if (!FormatCheck.checkPassword(pwd , repwd, ZLGuestUpdateActivity.this)) {
						LogUtil.LogE(" register UnionRSAUtil.RSAEncode error !");
						return;
					}

					// Only encrypted_passwd goes on the wire: the password is MD5-hashed with an
					// empty second argument, passed through getPasswordWithTime, then RSA-encoded
					// with the app key. BindAccountResponse below still receives the plain pwd
					// with the username.
					String md5_pwd = MD5Util.MD5Encode(pwd, "");
					String md5_pwd_with_time = RSAUtil.getPasswordWithTime(md5_pwd);
					String encrypted_passwd = RSAUtil.RSAEncode(HttpConstant.getAppKey(), md5_pwd_with_time);

					//判断用户是否连接上网络
					if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						return;
					}

					// An empty or missing guest token stops the upgrade with the "token out of
					// date" toast before any dialog is shown.
					String guest_token = FennoLorSDK.mAccountInfo.getGuestToken();
					if (guest_token == null || guest_token.equals("")) {
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_token_outofdate"));
						return;
					}

					// The loading dialog is raised before the async post; onDestroy also dismisses
					// it, so it cannot outlive the activity.
					FennoLorSDK.showDailogLoading(ZLGuestUpdateActivity.this, FennoLorSDK.getResourceMsg("info_msg_registering"));

                    Hashtable<String,String> dicRequest = StringUtil.ofTable(
							"appid", HttpConstant.getZlAppId(),
							"token", guest_token,
                            "device_uuid", FennoLorSDK.getDeviceId(),
							"new_username", username,
							"passwd", encrypted_passwd,
							"smscaptcha", captcha,
							"extend_info", "",
							"sig", FennoLorSDK.getLocalSignature(),
							"ext_from_auany", UserExtInfoConstant.getUserAuanyExtInfoStr()
					);

					// 账号升级绑定
					BindAccountResponse bindaccountresponse = new BindAccountResponse(ZLGuestUpdateActivity.this, username, pwd);
					// Runs asynchronously; the outcome is handled by BindAccountResponse, not
					// here.
					HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/guestupgrade", dicRequest, bindaccountresponse);
				} else {
					// Reached when the chosen username (the phone number in phone mode) is empty.
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_username_null"));
				}
			}
		});

		LogUtil.LogE("ZLGuestUpdateActivity start!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog and stops the shared countdown so neither runs on after the
		// screen is gone.
		FennoLorSDK.dismiss();
		ButtonTimerUtil.stopTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen through the SDK registry and returns false, so the default
			// back handling in super is not run from here.
			FennoLorSDK.finishActivity(ZLGuestUpdateActivity.class);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press that starts outside the window bounds is consumed by returning true instead
			// of being passed to the default handler.
			if (FennoLorSDK.isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
