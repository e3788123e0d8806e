/*
 * Answers the "getChannelType" custom action with an empty string every time, without consulting
 * the SDK base or any parameters.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionGetChannelType implements ActionImplement {
    public String getActionName() {
        return "getChannelType";
    }

    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        return "";
    }
}
