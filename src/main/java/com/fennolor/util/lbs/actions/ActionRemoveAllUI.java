/*
 * Passes the uiType parameter to the engine manager's removeAllUI unchecked, so a missing key
 * passes null.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionRemoveAllUI implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String uiType;

        uiType = params.get("uiType");

        LBSEngineAPIManager.getInstance().removeAllUI(uiType);
        return "";
    }

}
