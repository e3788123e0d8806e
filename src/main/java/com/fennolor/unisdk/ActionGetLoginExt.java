/*
 * For the "getLoginExt" custom action, returns the logged-in account's extra info, or an empty
 * string when there is no account or no info.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionGetLoginExt implements ActionImplement {
    public String getActionName() {
        return "getLoginExt";
    }


    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        // getAccount is null when no account exists; that case is logged and answered with ""
        // rather than null.
        if (base.getAccount() != null) {
            String info = base.getAccount().getExtInfo();
            if (info == null) {
                return "";
            }

            return info;
        } else {
            System.out.println("call getLoginExt error: not account exist, check login state");
        }
        return "";
    }
}
