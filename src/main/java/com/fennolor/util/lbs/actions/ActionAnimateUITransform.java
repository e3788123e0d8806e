/*
 * Moves a named view by an X and Y offset over a given time. The offsets and the duration are
 * parsed as floats and passed to the engine manager's transform animation, and the caller always
 * receives an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUITransform implements LBSActionImplInterface{
    @Override
    public String action(Activity act, Map<String, String> params) {
        String viewName;
        String diffX;
        String diffY;
        String timeSecond;
        viewName = params.get("viewName");
        diffX = params.get("diffX");
        diffY = params.get("diffY");
        timeSecond = params.get("timeSecond");
        // A missing or empty value for any of the four keys ends the action with a log entry and
        // no animation.
        if(LuaUIUtil.isStringEmpty(viewName)
                || LuaUIUtil.isStringEmpty(diffX)
                || LuaUIUtil.isStringEmpty(diffY)
                || LuaUIUtil.isStringEmpty(timeSecond)){
            LBSLogUtil.LogI("action animateUITransform params error");
            return "";
        }

        // All parses run before the engine manager call, so a bad number prints its exception and
        // the call never happens.
        try {
            float fx = Float.parseFloat(diffX);
            float fy = Float.parseFloat(diffY);
            float fs = Float.parseFloat(timeSecond);
            LBSEngineAPIManager.getInstance().animateUITransform(viewName,fx,fy,fs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
