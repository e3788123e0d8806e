/*
 * Takes a view name, X and Y scale factors and a duration from the parameter map. The three
 * numbers are converted to floats and passed to the engine manager's scale animation, and every
 * path returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUIScale implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String viewName;
        String scaleX;
        String scaleY;
        String timeSecond;
        viewName = params.get("viewName");
        scaleX = params.get("scaleX");
        scaleY = params.get("scaleY");
        timeSecond = params.get("timeSecond");
        // All four values are required; if any is empty, the action logs and returns without
        // animating.
        if(LuaUIUtil.isStringEmpty(viewName)
                || LuaUIUtil.isStringEmpty(scaleX)
                || LuaUIUtil.isStringEmpty(scaleY)
                || LuaUIUtil.isStringEmpty(timeSecond)){
            LBSLogUtil.LogI("action animateUIScale params error");
            return "";
        }

        // parseFloat accepts forms like "1.5" or "2". Text that is not a number throws, and the
        // catch swallows the exception, so nothing animates.
        try {
            float fx = Float.parseFloat(scaleX);
            float fy = Float.parseFloat(scaleY);
            float fs = Float.parseFloat(timeSecond);
            LBSEngineAPIManager.getInstance().animateUIScale(viewName,fx,fy,fs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
