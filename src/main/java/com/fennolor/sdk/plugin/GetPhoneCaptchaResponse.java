/*
 * Handles the reply to the SMS captcha request itself. On retcode "0" it closes the dialog, shows
 * a success toast, and then either reports to the callback or starts a 60-second resend countdown
 * on the button. The constructor used decides which of the two applies. Unrecognised errors are
 * shown as dialogs.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

/*
 *  获取手机验证码请求的处理 
 */
public class GetPhoneCaptchaResponse implements HttpResponseListener{
    protected Activity mContext;
    protected Button mGetCaptchaBtn;
    protected ZLCallbackListener complete_callback;

    /**
     * Button form: complete_callback stays null, which selects the countdown path.
     */
    public GetPhoneCaptchaResponse(Activity context, Button getCaptchaBtn){
        mContext = context;
        mGetCaptchaBtn = getCaptchaBtn;
    }

    /**
     * Callback form: mGetCaptchaBtn stays null, so the countdown below is never reached with this
     * form.
     */
    public GetPhoneCaptchaResponse(Activity context, ZLCallbackListener callback){
        mContext = context;
        complete_callback = callback;
    }

    @Override
    public void onError(String msg) {
        String errorMsg = FennoLorSDK.getResourceString(msg);

        FennoLorSDK.showDailogError(mContext, errorMsg, null);
    }

    @Override
    public void onResponse(String response) {
        LogUtil.LogD("GetPhoneCaptchaResponse=" + response);
        Map<String, String> jsonMap = JSONUtil.getStringMap(response);
        String retcode = jsonMap.get("retcode");

        if (retcode == null || "".equals(retcode)) {
            return;
        }else if (retcode.equals("0")) {
            try {
            	// The dialog is closed only on success. Error paths leave it open.
            	FennoLorSDK.closeDailog();
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("get_verification_code_success"));
                if(complete_callback != null) {
        			// retcode is "0" here, so the callback always gets 0. A missing "errormsg"
        			// reaches it as null.
        			complete_callback.onResponse(Integer.parseInt(retcode), jsonMap.get("errormsg"));
        			return;
        		}

                // Runs only when no callback is set. The button counts down 60 seconds using the
                // resend label, then shows the get-captcha label.
                ButtonTimerUtil.startTimer(mGetCaptchaBtn, 60,
                        FennoLorSDK.getResourceString("time_after_resend"),
                        FennoLorSDK.getResourceString("info_msg_get_captcha"));
            }catch (Exception e) {
                // Exceptions from the toast, the callback or the timer all end in a
                // parameter_error dialog.
                e.printStackTrace();
                FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
            }
        }else if (!FennoLorSDK.checkErrorType(retcode)) {
            String errorMsg = ErrorConstant.GetErrorDesc(retcode);
            LogUtil.LogD("GetPhoneCaptchaResponse error: " + retcode);

            FennoLorSDK.showDailogError(mContext, errorMsg, null);
            return;
        }
    }
}
