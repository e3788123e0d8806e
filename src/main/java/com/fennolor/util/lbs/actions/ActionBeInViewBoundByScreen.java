/*
 * Answers whether a screen point lies within a view's bounds, using the engine manager's
 * screen-based check, and returns the string "true" or "false".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionBeInViewBoundByScreen implements LBSActionImplInterface {

    @Override
    public String action(Activity act, Map<String, String> params) {
        String pointx;
        String pointy;
        pointx = params.get("pointx");
        pointy = params.get("pointy");
        if(LuaUIUtil.isStringEmpty(pointx)
                ||LuaUIUtil.isStringEmpty(pointy)){
            return "false";
        }
        // Coordinates are parsed as doubles and then truncated to int, so "120.9" becomes 120 and
        // "-3.7" becomes -3. Any parse failure yields "false".
        try {
            Point ptClick = new Point((int)Double.parseDouble(pointx),(int)Double.parseDouble(pointy));
            boolean b = LBSEngineAPIManager.getInstance().isInViewBoundByScreen(ptClick);
            if(b){
                return "true";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

}
