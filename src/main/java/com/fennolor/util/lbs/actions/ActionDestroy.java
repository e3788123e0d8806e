/*
 * Calls the engine manager's destroy method without reading any parameters and returns an empty
 * string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionDestroy implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        LBSEngineAPIManager.getInstance().destroy();
        return "";
    }

}
