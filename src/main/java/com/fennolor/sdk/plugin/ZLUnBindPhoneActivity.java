/*
 * Drives the screen for unbinding a phone number from an account, reading the username and account
 * key from the launching intent and the stored cellphone from the SDK's account map. A stored
 * number that passes the format check is shown masked in a locked field; otherwise the user types
 * one, and a text watcher enables the captcha button. Both the captcha and unbind buttons first
 * call FennoLorSDK.checkSignature and send their asynchronous POST only inside its callback,
 * passing the server reply to a response object. The captcha button's countdown flag in
 * ButtonTimerUtil is shared state read by the watcher and stopped in onDestroy.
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
import java.util.Map;

public class ZLUnBindPhoneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout name gets the SDK's layout postfix; when no resource matches, the id is not
        // positive and the activity closes before it registers itself with the SDK.
        int layoutId = FennoLorSDK.getResourceId("sdk_activity_unbind_phone" + FennoLorSDK.getLayoutPostfix(), "layout");
        if (layoutId > 0) {
            super.setContentView(layoutId);
        } else {
            finish();
            return;
        }
        // Registering here lets FennoLorSDK.finishActivity close this screen by class from the
        // return button and back key.
        FennoLorSDK.addActivity(this);
        FennoLorSDK.setActivityScreenOrientation(this);

        Intent intent = this.getIntent();
        final String username = (String)intent.getSerializableExtra("username");
        final AccountKey accountKey = (AccountKey)intent.getSerializableExtra("accountkey");
        // Map of the chosen account; its "cellphone" entry decides below whether the phone field
        // is editable.
        Map theAccount = FennoLorSDK.mAccountInfo.getAccountMap(accountKey);

        //设置玩家信息
        TextView usernameView = (TextView)findViewById(FennoLorSDK.getResourceId("txt_unbind_username"));
        usernameView.setText(FennoLorSDK.getResourceString("plugin_unbind_username") + ":" + username);

        final Button unbindButton = (Button)findViewById(FennoLorSDK.getResourceId("button_unbind_phonenum"));
        final Button getCaptchaButton = (Button) findViewById(FennoLorSDK.getResourceId("button_getcaptcha"));
        final EditText phoneNumEdit = (EditText) findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
        final EditText captchaEdit = (EditText) findViewById(FennoLorSDK.getResourceId("txt_captcha"));
        phoneNumEdit.requestFocus(); 

        //初始化信息
        final String cellphone = (String)theAccount.get("cellphone");
        // With no usable stored number the captcha button starts disabled and only the text
        // watcher can turn it on.
        if (cellphone == null || "".equals(cellphone) || !FormatCheck.checkPhoneNum(cellphone)) {
            phoneNumEdit.setEnabled(true);
            getCaptchaButton.setEnabled(false);
        } else {
            phoneNumEdit.setEnabled(false);
            // Keeps the first three characters and everything from the eighth on, so "12345678901"
            // shows as "123****8901"; the field is disabled so the user cannot edit the masked
            // text.
            phoneNumEdit.setText(cellphone.substring(0, 3) + "****" + cellphone.substring(7));
            getCaptchaButton.setEnabled(true);
        }

        //检查手机号码输入是否正确
        phoneNumEdit.addTextChangedListener(new TextWatcher() {        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {   
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only for a well-formed number while no countdown is running,
                // so typing during a countdown cannot re-enable it.
                getCaptchaButton.setEnabled(FormatCheck.checkPhoneNum(phoneNumEdit.getText().toString()) && !ButtonTimerUtil.timer_running_flag);
            }
        });

        //返回按钮的处理
        RelativeLayout returnView = (RelativeLayout) findViewById(FennoLorSDK.getResourceId("view_return"));
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the SDK reports its current context is not usable.
                if (!FennoLorSDK.checkCurContext())
                    return;

                Intent intent = new Intent(ZLUnBindPhoneActivity.this, ZLLoginActivity.class);
                ZLUnBindPhoneActivity.this.startActivity(intent);
                FennoLorSDK.finishActivity(ZLUnBindPhoneActivity.class);
            }
        });

        //解除按钮的处理
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = phoneNumEdit.getText().toString();
                // A '*' means the masked stored number is still shown, so the real stored number
                // is used instead.
                if (phonenum.indexOf("*") != -1) {
                    phonenum = cellphone;
                }
                final String finalPhonenum = phonenum;
                final String captcha = captchaEdit.getText().toString();
                if (captcha == null) {
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_captcha"));
                    return;
                } else if (captcha.equals("")) {
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("input_verification_code"));
                    return;
                } else if (!DeviceUtil.isNetworkAvailable(ZLUnBindPhoneActivity.this)) {
                    LogUtil.LogE(" register isNetworkAvailable error !");
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
                    return;
                }

                // The request is built and sent only inside the checkSignature callback, so the
                // loading dialog and token lookup happen after that step answers.
                FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
                    @Override
                    public void onResponse() {
                        FennoLorSDK.showDailogLoading(ZLUnBindPhoneActivity.this, FennoLorSDK.getResourceMsg("info_loading_wait"));
                        // Token is looked up at send time for the same account key that picked the
                        // account above.
                        final String token = FennoLorSDK.mAccountInfo.getToken(accountKey);
                        Hashtable postData = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                                "username", username, 
                                "smscaptcha", captcha,
                                "device_uuid", FennoLorSDK.getDeviceId(),
                                "token", token,
                                "sig", FennoLorSDK.getLocalSignature());
                        // The response object gets the real number, not the masked text, along
                        // with the account key.
                        UnBindPhoneResponse response = new UnBindPhoneResponse(ZLUnBindPhoneActivity.this, username, finalPhonenum, accountKey);
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/unbind_cellphone", postData, response);
                    }
                });
            }
        });

        //获取验证码的处理
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the unbind button, the network check here uses the SDK's stored context
                // rather than this activity.
                if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
                    LogUtil.LogE(" register isNetworkAvailable error !");
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
                    return;
                }
                String shown = phoneNumEdit.getText().toString();
                // The masked stored number stands for the stored one, as on the unbind button.
                final String phonenum = shown.indexOf("*") != -1 ? cellphone : shown;
                FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
                    @Override
                    public void onResponse() {
                        Hashtable postData = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                                "username", username, 
                                "cellphone", phonenum,
                                "device_uuid", FennoLorSDK.getDeviceId(),
                                "operation_name", "unbind",
                                "sig", FennoLorSDK.getLocalSignature());   
                        
                        // The captcha button is handed to the response with operation "unbind",
                        // matching the "operation_name" sent in the request.
                        GetCaptchaRandKeyResponse response = new GetCaptchaRandKeyResponse(ZLUnBindPhoneActivity.this, username, phonenum, getCaptchaButton, "unbind");
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_rand_for_captcha", postData, response);
                    }
                });
            }
        });
        LogUtil.LogE("ZLUnBindPhoneActivity start!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog this screen may have shown while a request was pending.
        FennoLorSDK.dismiss();
        // Stops the countdown with the screen, since the text watcher above reads its static
        // running flag.
        ButtonTimerUtil.stopTimer();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes through the SDK registry and returns false rather than passing the key to the
            // default handling.
            FennoLorSDK.finishActivity(ZLUnBindPhoneActivity.class);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts outside the window bounds is consumed here; others go to the
                // default handling.
                if (FennoLorSDK.isOutOfBounds(this, event))
                    return true;
        }
        return super.onTouchEvent(event);
    }
}
