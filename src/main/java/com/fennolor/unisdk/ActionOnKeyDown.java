package com.fennolor.unisdk;

import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionOnKeyDown implements ActionImplement {
    public String getActionName() {
        return "onKeyDown";
    }

    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params,SDKInterface.CustomActionCallBack callback) {
        //退出按钮
        // Always reports KEYCODE_BACK with no KeyEvent; if the SDK invokes the completion
        // callback, the whole game process is exited.
        boolean bRet = base.onKeyDown(KeyEvent.KEYCODE_BACK, null, new SDKInterface.CompleteCallBack() {
            @Override
            public void onComplete() {
                AppUtil.exitGameProcess(SDKBase.getActivity());
            }
        });
        // The boolean result is returned as the text "true" or "false".
        String strRet = "false";
        if (bRet) {
            strRet = "true";
        }
        return strRet;
    }
}
