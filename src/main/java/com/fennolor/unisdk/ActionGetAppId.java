/*
 * Handles the "getAppId" custom action by returning the application id reported by the SDK base,
 * ignoring every other argument.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionGetAppId implements ActionImplement {
    public String getActionName() {
        return "getAppId";
    }


    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        return base.getAppid();
    }
}
