/*
 * Reads the map's current zoom level from the engine manager and returns it as float text, so 15
 * becomes "15.0".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionGetMapCurrentZoomLevel implements LBSActionImplInterface{
    @Override
    public String action(Activity act, Map<String, String> params) {
        float fzoom = LBSEngineAPIManager.getInstance().getMapCurrentZoomLevel();
        return fzoom+"";
    }

}
