/*
 * Removes the map marker named by the viewName parameter through the engine manager and returns an
 * empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionRemoveMarker implements LBSActionImplInterface {
    @Override
    public String action(Activity act, Map<String, String> params) {
        String viewName = null;
        // 从参数列表中获取必要参数"viewName"
        viewName = params.get("viewName");
        // Only null is rejected here, with an error log; an empty string is still passed on.
        if (viewName != null){
            LBSEngineAPIManager.getInstance().removeMapMarker(viewName);
        } else {
            LBSLogUtil.LogE("removeMarker param error: need [viewName]");
        }
        return "";
    }
}
