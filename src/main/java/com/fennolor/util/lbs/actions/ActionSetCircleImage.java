/*
 * Forwards a view name and a UI type to the engine manager's setCircleImage and returns an empty
 * string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetCircleImage implements LBSActionImplInterface {
    @Override
    public String action(Activity act, Map<String, String> params) {
        String viewName;
        String uiType;

        viewName = params.get("viewName");
        uiType = params.get("uiType");
        // An empty viewName stops the call with an info log. uiType is not checked and may reach
        // the engine manager as null.
        if(LuaUIUtil.isStringEmpty(viewName)){
            LBSLogUtil.LogI("action setCircleImage params error");
            return "";
        }
        LBSEngineAPIManager.getInstance().setCircleImage(viewName, uiType);
        return "";
    }

}
