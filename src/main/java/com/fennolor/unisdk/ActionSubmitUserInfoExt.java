/*
 * Accepts the "submitUserInfoExt" custom action and returns an empty string without reading its
 * arguments or calling the SDK base.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionSubmitUserInfoExt implements ActionImplement {
    public String getActionName() {
        return "submitUserInfoExt";
    }

    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        return "";
    }
}
