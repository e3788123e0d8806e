/*
 * Parses a view name, an angle and a duration from the Lua parameter map and asks the engine
 * manager to animate that view's rotation; the result is always an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUIRotation  implements LBSActionImplInterface{
    @Override
    public String action(Activity act, Map<String, String> params) {
        String viewName;
        String degrees;
        String timeSecond;
        viewName = params.get("viewName");
        degrees = params.get("degrees");
        timeSecond = params.get("timeSecond");
        // If any of the three parameters is empty, the action only logs a line and returns, so no
        // animation starts.
        if(LuaUIUtil.isStringEmpty(viewName)
                || LuaUIUtil.isStringEmpty(degrees)
                || LuaUIUtil.isStringEmpty(timeSecond)){
            LBSLogUtil.LogI("action animateUIRotation params error");
            return "";
        }

        // A non-numeric value such as "90deg" makes parseFloat throw; the catch prints the stack
        // trace and the engine manager is never called.
        try {
            float fg = Float.parseFloat(degrees);
            float fs = Float.parseFloat(timeSecond);
            LBSEngineAPIManager.getInstance().animateUIRotation(viewName,fg,fs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
