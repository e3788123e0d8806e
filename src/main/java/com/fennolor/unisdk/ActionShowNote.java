/*
 * For the "showNote" custom action, sends an "onShowNote" event with an empty parameter map
 * through the supplied callback and returns an empty string.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionShowNote implements ActionImplement {
    public String getActionName() {
        return "showNote";
    }


    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        // A null callback is tolerated; the action then only returns "".
        if (callback != null)
            callback.onAction("onShowNote", new HashMap());
        return "";
    }
}
