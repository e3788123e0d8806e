/*
 * Contract for one custom action: the dispatcher matches getActionName against the request before
 * it calls onAction and returns its string.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public interface ActionImplement {
    public String getActionName();

    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback);

}
