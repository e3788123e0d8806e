/*
 * Builds a point from the pointx and pointy parameters and returns "true" only when the engine
 * manager's window-based bound test passes.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionBeInViewBoundByWindow implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String pointx;
        String pointy;
        pointx = params.get("pointx");
        pointy = params.get("pointy");
        // Empty coordinates, unparsable text and a failed test all produce the same "false"
        // result.
        if(LuaUIUtil.isStringEmpty(pointx)
                ||LuaUIUtil.isStringEmpty(pointy)){
            return "false";
        }

        try {
            // Casting a double to int drops the fraction, so "64.5" gives 64.
            Point ptClick = new Point((int)Double.parseDouble(pointx),(int)Double.parseDouble(pointy));
            boolean b = LBSEngineAPIManager.getInstance().isInViewBoundByWindow(ptClick);
            if(b){
                return "true";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

}
