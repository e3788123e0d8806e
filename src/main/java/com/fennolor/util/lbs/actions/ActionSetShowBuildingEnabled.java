/*
 * Shows or hides buildings on the map through LBSEngineAPIManager according to the bEnable
 * parameter.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetShowBuildingEnabled implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String enabled = map.get("bEnable");
		if (LuaUIUtil.isStringEmpty(enabled)) {
			LBSLogUtil.LogI("action setShowBuildingEnabled params error");
			return "";
		}
		// Unlike the other boolean actions, any non-empty value other than exactly "true", such as
		// "yes" or "TRUE", turns buildings off.
		if (enabled.equals("true")) {
			LBSEngineAPIManager.getInstance().setShowBuildingEnabled(true);
		} else {
			LBSEngineAPIManager.getInstance().setShowBuildingEnabled(false);
		}
		
		return "";
	}

}
