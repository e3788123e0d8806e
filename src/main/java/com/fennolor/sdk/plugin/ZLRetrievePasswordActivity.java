/*
 * Runs a two-step password reset screen. The user enters a phone number or an email address,
 * requests a verification code, then submits that code with a new password. Both steps go through
 * FennoLorSDK.checkSignature and build and post their request only inside its callback. The
 * input's type (phone first, then email) picks the parameter label, the captcha key and the
 * endpoints. The static ButtonTimerUtil countdown links three things: whether the captcha button
 * is enabled, the resend timer started after a code request, and the cleanup in onDestroy.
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

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

/**
 * 玩家找回密码的界面和响应 主要是用户输入注册手机或者邮箱，之后再通过手机验证码或邮件验证码重设密码。
 */
public class ZLRetrievePasswordActivity extends Activity {
    /**
     * Input counts as valid only when StringUtil classifies it as a phone number or an email
     * address. The click handlers repeat these two checks, phone first, to decide which label and
     * endpoints to use.
     */
    final boolean isValidInput(String strAccount) {
        boolean bCellphone = StringUtil.isPhoneNumber(strAccount);
        boolean bEmail = StringUtil.isEmailAddr(strAccount);


        if (bCellphone || bEmail)
            return true;

        return false;
    }

    /**
     * 获取验证码
     */
    final void getVerificationCode(final String strAccount, final String strAccountLabel, final String urlGetRandResponse,
                                   final String urlGetCaptchaResponse, final ZLCallbackListener zlCallbackListener) {

        // The request is built and posted only inside this callback, so nothing is sent unless
        // checkSignature calls onResponse. The signature is read from FennoLorSDK only at that
        // point.
        FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

            // strAccountLabel is used as a parameter key, so the account is sent as
            // cellphone=<input> or email=<input> depending on the caller. username is always sent
            // empty.
            @Override
            public void onResponse() {
                // 生成http参数
                Hashtable<String, String> params = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "username", "",
                        strAccountLabel, strAccount,
                        "device_uuid", FennoLorSDK.getDeviceId(),
                        "operation_name", "getbackpasswd",
                        "sig", FennoLorSDK.getLocalSignature()
                );

                // The first POST goes to the rand-key URL. The handler receives the captcha URL,
                // the operation name getbackpasswd and the caller's listener, so what happens
                // after this request, including the countdown callback, depends on that handler.
                GetCaptchaRandKeyResponse rspCheckSmsAccount = new GetCaptchaRandKeyResponse(ZLRetrievePasswordActivity.this, "", strAccount, strAccountLabel, urlGetCaptchaResponse, "getbackpasswd", zlCallbackListener);
                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + urlGetRandResponse, params, rspCheckSmsAccount);
            }
        });
    }

    /**
     * 提交新密码
     */
    final void commitNewPassword(final String strAccount, final String strAccountLabel,
                                 final String strVerificationCode, final String strCaptchaType,
                                 final String strRsaPassword, final String strPassword,
                                 final String urlResponse) {

        FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {

            @Override
            public void onResponse() {

                // The loading dialog is shown before the request is posted, inside the same
                // signature callback.
                FennoLorSDK.showDailogLoading(ZLRetrievePasswordActivity.this, FennoLorSDK.getResourceMsg("info_msg_resetpassword"));

                // 提交http请求
                Hashtable<String, String> params = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        strAccountLabel, strAccount,
                        strCaptchaType, strVerificationCode,
                        "passwd", strRsaPassword,
                        "device_uuid", FennoLorSDK.getDeviceId(),
                        "sig", FennoLorSDK.getLocalSignature()
                );

                // Only the RSA-encrypted password goes into the request. The MD5 form in
                // strPassword is given to the response handler together with the account.
                ReSetPasswordNewResponse rspRetrievePwd = new ReSetPasswordNewResponse(ZLRetrievePasswordActivity.this, strAccount, strPassword);
                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + urlResponse, params, rspRetrievePwd);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout name gets the SDK's postfix appended, for example
        // "sdk_activity_retrieve_password" plus the postfix string. A lookup result of 0 or less
        // finishes the screen before any view or listener is set up.
        String strResourcePostfix = FennoLorSDK.getLayoutPostfix();
        int layoutId = FennoLorSDK.getResourceId("sdk_activity_retrieve_password" + strResourcePostfix, "layout");
        if (layoutId <= 0) {
            finish();
            return;
        }
        super.setContentView(layoutId);

        FennoLorSDK.addActivity(this);
        FennoLorSDK.setActivityScreenOrientation(this);
        Button btnGetPassword = (Button) findViewById(FennoLorSDK.getResourceId("button_getpassword"));
        final Button btnGetCaptcha = (Button) findViewById(FennoLorSDK.getResourceId("button_getcaptcha"));
        final EditText txtPhoneNum = (EditText) findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
        final EditText txtCaptcha = (EditText) findViewById(FennoLorSDK.getResourceId("txt_captcha"));
        final EditText txtPassword = (EditText) findViewById(FennoLorSDK.getResourceId("txt_password"));

        // 焦点
        txtPhoneNum.requestFocus();

        /**
         * 输入为有效的手机号或邮箱且倒计时未运行时，才可点击获取验证码，否则不可点击
         */
        txtPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strInput = txtPhoneNum.getText().toString();
                // The button's enabled state is recomputed only when the text changes. For
                // example, "abc" disables it, and a valid number typed during a running countdown
                // still leaves it disabled.
                btnGetCaptcha.setEnabled(isValidInput(strInput)
                                         && !ButtonTimerUtil.timer_running_flag);
            }
        });

        // 点击“返回”按钮的响应
        RelativeLayout view_return = (RelativeLayout) findViewById(FennoLorSDK.getResourceId("view_return"));
        view_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When FennoLorSDK.checkCurContext returns false the click is ignored, and the
                // screen stays open.
                if (FennoLorSDK.checkCurContext() == false) {
                    return;
                }

                // 返回登录界面
                Intent intentLogin = new Intent(ZLRetrievePasswordActivity.this,
                                                ZLLoginActivity.class);
                // The login screen is started first, and this screen is then finished through
                // FennoLorSDK rather than by calling finish() directly.
                startActivity(intentLogin);
                FennoLorSDK.finishActivity(ZLRetrievePasswordActivity.class);
            }
        });

        // 点击“获取验证码”按钮的响应
        btnGetCaptcha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strInput = txtPhoneNum.getText().toString();

                // 判读用户目前的网络状态
                if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
                    LogUtil.LogE(" register isNetworkAvailable error !");
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
                    return;
                }

                // Phone is tested before email, so any input both checks accept takes the SMS
                // path. Input accepted by neither check falls through to the error toast.
                if (StringUtil.isPhoneNumber(strInput)) {//手机号
                    getVerificationCode(strInput, "cellphone", "/api/get_rand_for_captcha", "/api/get_sms_captcha", new ZLCallbackListener() {

                        @Override
                        public void onResponse(int code, String msg) {

                            // The listener ignores code and msg, so any callback from the response
                            // handler starts the 60-second resend countdown on this button.
                            ButtonTimerUtil.startTimer(btnGetCaptcha, 60, FennoLorSDK.getResourceString("time_after_resend"), FennoLorSDK.getResourceString("info_msg_get_captcha"));
                        }
                    });
                } else if (StringUtil.isEmailAddr(strInput)) {//邮箱
                    getVerificationCode(strInput, "email", "/api/get_rand_for_emailcaptcha", "/api/get_email_captcha", new ZLCallbackListener() {

                        @Override
                        public void onResponse(int code, String msg) {
                            ButtonTimerUtil.startTimer(btnGetCaptcha, 60, FennoLorSDK.getResourceString("time_after_resend"), FennoLorSDK.getResourceString("info_msg_get_captcha"));
                        }
                    });
                } else {
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"));
                }
            }
        });

        // 点击“找回密码”按钮的响应
        btnGetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String strInputPhoneNum = txtPhoneNum.getText().toString();
                String strVerificationCode = txtCaptcha.getText().toString();
                if (strVerificationCode == null) {
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_captcha"));
                    return;
                }

                // An empty captcha shows a prompt and stops the flow before the context check and
                // before any password handling.
                if (strVerificationCode.equals("")) {
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("input_verification_code"));
                    return;
                }

                if (FennoLorSDK.checkCurContext() == false) {
                    return;
                }

                String pwd = txtPassword.getText().toString();

                // The screen has a single password field, so pwd is passed as both arguments. On
                // failure the method just returns, with only a log line here.
                if (!FormatCheck.checkPassword(pwd, pwd, ZLRetrievePasswordActivity.this)) {
                    LogUtil.LogE(" register UnionRSAUtil.RSAEncode error !");
                    return;
                }

                // The password is transformed in three steps: MD5 with an empty second argument,
                // then a time value added by RSAUtil, then RSA encryption with the app key. This
                // runs before the network check, so it still happens when the device is offline.
                String strPasswordMd5 = MD5Util.MD5Encode(pwd, "");
                String strPasswordWithTime = RSAUtil.getPasswordWithTime(strPasswordMd5);
                String strRsaPassword = RSAUtil.RSAEncode(HttpConstant.getAppKey(), strPasswordWithTime);

                // 判读用户目前的网络状态
                if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
                    LogUtil.LogE(" register isNetworkAvailable error !");
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
                    return;
                }

                // The label and captcha key are paired: a phone number sends cellphone and
                // smscaptcha to findpasswd_by_cellphone, and an email sends email and emailcaptcha
                // to findpasswd_by_email.
                if (StringUtil.isPhoneNumber(strInputPhoneNum)) {//手机号
                    commitNewPassword(strInputPhoneNum, "cellphone", strVerificationCode, "smscaptcha", strRsaPassword, strPasswordMd5,
                                      "/api/findpasswd_by_cellphone");
                } else if (StringUtil.isEmailAddr(strInputPhoneNum)) {
                    commitNewPassword(strInputPhoneNum, "email", strVerificationCode, "emailcaptcha", strRsaPassword, strPasswordMd5,
                                      "/api/findpasswd_by_email");
                } else {//其他输入型
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"));
                }
            }
        });
        LogUtil.LogE("ZLRetrievePasswordActivity start!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FennoLorSDK.dismiss();
        // The countdown state lives in static ButtonTimerUtil fields, which the text watcher
        // reads. Stopping it here ties the countdown to this screen's lifetime.
        ButtonTimerUtil.stopTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen through FennoLorSDK and returns false. Unlike view_return, it
        // does not open the login screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FennoLorSDK.finishActivity(ZLRetrievePasswordActivity.class);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that FennoLorSDK.isOutOfBounds reports as outside is consumed by returning
        // true. It therefore never reaches Activity.onTouchEvent, which can finish an activity
        // that is set to close on outside touches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (FennoLorSDK.isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
