/*
 * Answers the "isSupportUserCenter" custom action with the fixed text "false", regardless of the
 * SDK base or parameters.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionIsSupportUserCenter implements ActionImplement {
    public String getActionName() {
        return "isSupportUserCenter";
    }

    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        return "false";
    }
}
