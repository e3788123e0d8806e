/*
 * Handles the "getChannelId" custom action by returning the SDK base's channel id as text.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionGetChannelId implements ActionImplement {
    public String getActionName() {
        return "getChannelId";
    }


    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        // String.valueOf converts whatever getChannelId returns into text, because onAction must
        // return a String.
        return String.valueOf(base.getChannelId());
    }
}
