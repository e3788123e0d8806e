/*
 * Drives a sign-up screen with two modes, phone and username, that share one register button.
 * onCreate loads a layout chosen through FennoLorSDK resource lookup, binds the widgets to fields
 * and wires the listeners. The mode buttons toggle visibility, and the register handler later
 * reads that visibility to decide which fields supply the account and password. Both network
 * actions first check connectivity, then run inside a FennoLorSDK.checkSignature callback that
 * shows a loading dialog and posts form parameters asynchronously, handing results to
 * GetCaptchaRandKeyResponse or RegisterResponse. onDestroy closes the SDK dialog and stops
 * ButtonTimerUtil's timer.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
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
import android.content.Intent;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

/**
 * 注册界面
 */
public class ZLRegisterActivity extends Activity{
	//手机注册
	LinearLayout view_phonenum;
	/**
	 * Phone-mode inputs; txt_phonenum controls whether button_get_captcha is enabled, through the
	 * text watcher set in onCreate.
	 */
	EditText txt_captcha;
	EditText txt_phonenum;
	EditText txt_phone_pwd;
	Button button_get_captcha;

	//普通注册
	LinearLayout view_username;
	/**
	 * Username-mode inputs; only this mode has a separate repeat-password field for the register
	 * handler.
	 */
	EditText txt_username;
	EditText txt_user_pwd;
	EditText txt_user_repwd;

	/**
	 * Each icon is shown only in its own mode, toggled by the mode buttons.
	 */
	ImageView icon_ip;//手机注册
	ImageView icon_user;//普通注册
	private TextView txt_user_agreement;//用户协议

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout name is the base name plus FennoLorSDK.getLayoutPostfix(); a non-positive id
		// means no such layout was found, so the activity closes before any findViewById call
		// runs.
		int resLayoutId = FennoLorSDK.getResourceId("sdk_activity_register" + FennoLorSDK.getLayoutPostfix() , "layout");
		if (resLayoutId <= 0) {
			finish();
			return;
		}
		super.setContentView(resLayoutId);
		// Registered with the SDK so that FennoLorSDK.finishActivity can close this screen later.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);//设置横竖屏
		RelativeLayout view_return = (RelativeLayout) findViewById(FennoLorSDK.getResourceId("view_return"));
		final Button button_register_normal = (Button) findViewById(FennoLorSDK.getResourceId("button_register_normal"));
		final Button button_register_phone = (Button) findViewById(FennoLorSDK.getResourceId("button_register_phone"));
		Button button_register = (Button) findViewById(FennoLorSDK.getResourceId("button_register"));

		txt_captcha = (EditText) findViewById(FennoLorSDK.getResourceId("txt_captcha"));
		txt_phone_pwd = (EditText) findViewById(FennoLorSDK.getResourceId("txt_phone_pwd"));
		button_get_captcha = (Button) findViewById(FennoLorSDK.getResourceId("button_get_captcha"));

		txt_username = (EditText) findViewById(FennoLorSDK.getResourceId("txt_username"));
		txt_user_pwd = (EditText) findViewById(FennoLorSDK.getResourceId("txt_user_pwd"));
		txt_user_repwd = (EditText) findViewById(FennoLorSDK.getResourceId("txt_user_repwd"));
		txt_user_agreement = (TextView)findViewById(FennoLorSDK.getResourceId("txt_user_agreement"));

		view_phonenum = (LinearLayout) findViewById(FennoLorSDK.getResourceId("view_phonenum"));
		view_username = (LinearLayout) findViewById(FennoLorSDK.getResourceId("view_username"));
		txt_phonenum = (EditText) findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
		icon_user = (ImageView) findViewById(FennoLorSDK.getResourceId("icon_user"));
		icon_ip = (ImageView) findViewById(FennoLorSDK.getResourceId("icon_ip"));


		// Runs after each edit. The captcha button is enabled only when FormatCheck accepts the
		// number and ButtonTimerUtil.timer_running_flag is false, so typing cannot re-enable it
		// while the timer runs.
		txt_phonenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				button_get_captcha.setEnabled(FormatCheck.checkPhoneNum(txt_phonenum.getText().toString()) && !ButtonTimerUtil.timer_running_flag);
			}
		});

		// 初始化控件
		button_register_normal.setEnabled(true);
		// Phone mode starts active, so its own button is disabled and the other is enabled; the
		// mode buttons flip this pair.
		button_register_phone.setEnabled(false);

		// Stays disabled until the text watcher sees a number that passes the check.
		button_get_captcha.setEnabled(false);
		/* 默认显示手机注册 */
		view_phonenum.setVisibility(View.VISIBLE);
		// The register handler relies on exactly one of the two containers being VISIBLE and the
		// other INVISIBLE, so both mode handlers must keep that pairing.
		view_username.setVisibility(View.INVISIBLE);
		/* 记住光标停在哪一个必填项控件 */
		setPhoneViewFocus();

		txt_user_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing while FennoLorSDK.checkCurContext() returns false.
				if (!FennoLorSDK.checkCurContext()){
					return;
				}
				Intent intent = new Intent(ZLRegisterActivity.this,ZLAgreementWebActivity.class);
				startActivity(intent);
			}
		});

		/* 返回按钮 图标+文字  函数事件 */
		view_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!FennoLorSDK.checkCurContext()){
					return;
				}
				Intent intent = null;
				// Goes back to quick login when the SDK holds a current account, and otherwise to
				// first login, including when mAccountInfo is null, then closes this screen.
				if(FennoLorSDK.mAccountInfo != null) {
					if (FennoLorSDK.mAccountInfo.getCurAccount() != null) {
						intent = new Intent();
						intent.setClass(ZLRegisterActivity.this, ZLQuickLoginActivity.class);
					} else {
						intent = new Intent();
						intent.setClass(ZLRegisterActivity.this, ZLFirstLoginActivity.class);
					}
				} else {
					intent = new Intent();
					intent.setClass(ZLRegisterActivity.this, ZLFirstLoginActivity.class);
				}
				startActivity(intent);
				FennoLorSDK.finishActivity(ZLRegisterActivity.this);
			}
		});

		/* 普通注册按钮 函数事件 */
		button_register_normal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Besides swapping the containers, each phone-mode child is hidden and each
				// username child shown one by one. The phone handler below mirrors every call, so
				// a new field must be added to both.
				view_phonenum.setVisibility(View.INVISIBLE);
				view_username.setVisibility(View.VISIBLE);
				button_register_normal.setEnabled(false);
				button_register_phone.setEnabled(true);
				txt_captcha.setVisibility(View.INVISIBLE);
				txt_phonenum.setVisibility(View.INVISIBLE);
				txt_phone_pwd.setVisibility(View.INVISIBLE);
				button_get_captcha.setVisibility(View.INVISIBLE);
				icon_ip.setVisibility(View.INVISIBLE);
				txt_username.setVisibility(View.VISIBLE);
				txt_user_pwd.setVisibility(View.VISIBLE);
				txt_user_repwd.setVisibility(View.VISIBLE);
				icon_user.setVisibility(View.VISIBLE);
				//记住光标停在哪一个必填项控件
				setNormalViewFocus();
			}
		});

		/* 手机注册按钮 函数事件 */
		button_register_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				view_phonenum.setVisibility(View.VISIBLE);
				view_username.setVisibility(View.INVISIBLE);
				button_register_normal.setEnabled(true);
				button_register_phone.setEnabled(false);
				txt_captcha.setVisibility(View.VISIBLE);
				txt_phonenum.setVisibility(View.VISIBLE);
				txt_phone_pwd.setVisibility(View.VISIBLE);
				button_get_captcha.setVisibility(View.VISIBLE);
				icon_ip.setVisibility(View.VISIBLE);
				txt_username.setVisibility(View.INVISIBLE);
				txt_user_pwd.setVisibility(View.INVISIBLE);
				txt_user_repwd.setVisibility(View.INVISIBLE);
				icon_user.setVisibility(View.INVISIBLE);
				//记住光标停在哪一个"必填项"控件
				setPhoneViewFocus();
			}
		});

		/* 获取验证码按钮 函数事件 */
		button_get_captcha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no network, a toast is shown and no request is sent.
				if(!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
					return;
				}
				FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

					@Override
					public void onResponse() {
						FennoLorSDK.showDailogLoading(ZLRegisterActivity.this, FennoLorSDK.getResourceMsg("info_msg_get_captcha"));
						// username is sent empty for the captcha request, and operation_name marks
						// it as part of the register flow.
						Hashtable<String, String> params = StringUtil.ofTable(
								"appid", HttpConstant.getZlAppId(),
								"username", "",
								"cellphone", txt_phonenum
										.getText().toString(),
								"device_uuid", FennoLorSDK.getDeviceId(),
								"operation_name", "register",
								"sig", FennoLorSDK.getLocalSignature());
						// The handler receives the phone number, the captcha button and the same
						// register operation name.
						GetCaptchaRandKeyResponse httpResponse = new GetCaptchaRandKeyResponse(ZLRegisterActivity.this, "",
								txt_phonenum.getText().toString(), button_get_captcha,"register");
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
								+ "/api/get_rand_for_captcha", params,
								httpResponse);
					}
				});
			}
		});

		/* 注册按钮 函数事件 */
		button_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These stay empty when neither visibility pairing matches, which then ends at the
				// username-empty toast.
				String account = "";
				String password = "";
				String repeatPassword = "";
				final String captcha = txt_captcha.getText().toString(); // 验证码
				final String username = txt_username.getText().toString(); // 用户名
				final String user_pwd = txt_user_pwd.getText().toString();
				final String user_repwd = txt_user_repwd.getText()
						.toString(); // 重复密码

				// 手机注册
				if (view_phonenum.getVisibility() == View.VISIBLE
						&& view_username.getVisibility() == View.INVISIBLE) {
					account = txt_phonenum.getText().toString(); // 手机号
					password = txt_phone_pwd.getText().toString(); // 密码
					// Phone mode has no repeat field, so the password is passed as its own repeat
					// value.
					repeatPassword = password;
				}
				// 普通注册
				else if (view_username.getVisibility() == View.VISIBLE
						&& view_phonenum.getVisibility() == View.INVISIBLE) {
					account = username; // 用户名
					password = user_pwd; // 密码
					repeatPassword = user_repwd;
				}

				if (account == null || "".equals(account)) {
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_username_null"));
					return;
				} else {
					// When this check fails, the handler only logs and returns without any
					// request.
					if (FormatCheck.checkPassword(password, repeatPassword,
							ZLRegisterActivity.this)) {
						// Only the password is hashed. It is MD5-hashed, passed through
						// RSAUtil.getPasswordWithTime, then RSA-encoded with the app key. The
						// params carry only this encoded form, while the plain text goes to
						// RegisterResponse.
						String password_md5 = MD5Util.MD5Encode(password, "");
						final String password_rsa = RSAUtil.RSAEncode(HttpConstant.getAppKey(),
								RSAUtil.getPasswordWithTime(password_md5));
						// Connectivity is checked after encoding, so with no network the encoded
						// value is dropped and only a toast is shown.
						if(!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
							LogUtil.LogE(" register isNetworkAvailable error !");
							FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
							return;
						}
						// The values are copied into finals so the anonymous callback can capture
						// them; account and password are reassigned above and so are not
						// effectively final.
						final String final_account = account;
						final String final_password = password;

						FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
							@Override
							public void onResponse() {
								FennoLorSDK.showDailogLoading(
										ZLRegisterActivity.this,
										FennoLorSDK.getResourceMsg("info_msg_registering"));
								// captcha is read regardless of mode, so in username mode it
								// carries whatever the hidden captcha field holds, possibly an
								// empty string.
								Hashtable<String, String> params = StringUtil
										.ofTable(
												"appid",
												HttpConstant.getZlAppId(),
												"username",
												final_account,
												"passwd",
												password_rsa,
												"smscaptcha",
												captcha,
												"device_uuid",
												FennoLorSDK.getDeviceId(),
												"device_type",
												DeviceUtil.getDeviceType(ZLRegisterActivity.this),
												"extend_info","",
												"sig",
												FennoLorSDK.getLocalSignature() );

								RegisterResponse httpResponse = new RegisterResponse(
										ZLRegisterActivity.this, final_account, final_password);
								HttpUtil.httpPostAsync(HttpConstant
										.getZlSvrUrl()
										+ "/api/register",
										params, httpResponse);
							}
						});
					} else {
						LogUtil.LogE(" register UnionRSAUtil.RSAEncode error !");
						return;
					}
				}
			}
		});
			// Reached only after every listener is wired; the early finish path for a missing
			// layout never logs this.
			LogUtil.LogE("ZLRegisterActivity start!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs however the screen closes, so a loading dialog left by a request does not outlive
		// the activity.
		FennoLorSDK.dismiss();
		ButtonTimerUtil.stopTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes this screen by class without opening a login screen, unlike the
				// return view.
				FennoLorSDK.finishActivity(ZLRegisterActivity.class);
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// An ACTION_DOWN that FennoLorSDK.isOutOfBounds reports is consumed here and never
			// reaches the default Activity handling.
			if (FennoLorSDK.isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Focuses the first empty phone-mode field in the order number, captcha, password; when all
	 * are filled, focus is left unchanged. Example: with a number typed and the captcha empty, the
	 * captcha field gets focus.
	 */
	final void setPhoneViewFocus() {
		if (txt_phonenum.getText().toString().equals("")) {
			txt_phonenum.requestFocus();
		} else if (txt_captcha.getText().toString().equals("")) {
			txt_captcha.requestFocus();
		} else if (txt_phone_pwd.getText().toString().equals("")) {
			txt_phone_pwd.requestFocus();
		}
	}

	/**
	 * Applies the same first-empty rule to username mode, in the order username, password, repeat
	 * password.
	 */
	final void setNormalViewFocus() {
		if (txt_username.getText().toString().equals("")) {//用户名
			txt_username.requestFocus();
		} else if (txt_user_pwd.getText().toString().equals("")) {//密码
			txt_user_pwd.requestFocus();
		} else if (txt_user_repwd.getText().toString().equals("")) {//重复密码
			txt_user_repwd.requestFocus();
		}
	}
}
