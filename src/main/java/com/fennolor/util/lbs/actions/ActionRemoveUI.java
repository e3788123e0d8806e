/*
 * Removes one named UI element through the engine manager's removeUI and returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionRemoveUI implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String viewName;
        String uiType;

        viewName = params.get("viewName");
        uiType = params.get("uiType");
        // viewName is required; uiType is passed through unchecked, even when it is absent or
        // empty.
        if(LuaUIUtil.isStringEmpty(viewName)){
            LBSLogUtil.LogI("action removeUI params error");
            return "";
        }
        LBSEngineAPIManager.getInstance().removeUI(viewName, uiType);
        return "";
    }

}
