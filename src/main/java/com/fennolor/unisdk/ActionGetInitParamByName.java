/*
 * For the "getInitParamByName" custom action, looks up the init parameter named by the "key" entry
 * of params and returns its string value.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetInitParamByName implements ActionImplement {
    public String getActionName() {
        return "getInitParamByName";
    }

    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        String keyName = (String) params.get("key");
        // initParams must map names to Param objects, or the cast below fails.
        if (initParams.containsKey(keyName)) {
            Param param = (Param) initParams.get(keyName);
            return param.getStringValue();
        } else {
            System.out.println("action[" + action + "] param[" + keyName + "] did not handle ,please check init common config");
        }
        // Reached only when the key is absent, so the caller gets null after the console hint.
        return null;
    }
}
