/*
 * Handles "getSubChannelID" by returning the SDK base's child channel id as text.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ActionGetSubChannelID implements ActionImplement {
    public String getActionName() {
        return "getSubChannelID";
    }


    @Override
    public String onAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        // String.valueOf is needed because onAction must return a String, whatever type
        // getChannelChildid yields.
        return String.valueOf(base.getChannelChildid());
    }
}
