/*
 * For the "getPayInfo" custom action, fetches the pay info that the SDK base holds under the "key"
 * parameter.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionGetPayInfo implements ActionImplement {
    public String getActionName() {
        return "getPayInfo";
    }


    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        String keyName = (String) params.get("key");
        String strPayInfo = base.getPayInfo(keyName);
        // A missing entry becomes "", so this action never hands null back to the caller.
        if (strPayInfo == null) {
            strPayInfo = "";
        }
        return strPayInfo;
    }
}
