package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionReInit implements ActionImplement {
    public String getActionName() {
        return "reInit";
    }

    @Override
    public String onAction(final SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, final SDKInterface.CustomActionCallBack callback) {
        // Runs the channel SDK's init again on the UI thread; its outcome reaches the callback as
        // "onReInit" with result "succeed" or "failed" and the message.
        SDKBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                base.init(SDKBase.getActivity(), SDKBase.reportInit("onReInit", callback));
            }
        });
        return "";
    }
}
