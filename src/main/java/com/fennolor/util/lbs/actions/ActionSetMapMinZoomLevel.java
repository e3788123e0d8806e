/*
 * Parses the level parameter as a float and sets it as the map's minimum zoom level through
 * LBSEngineAPIManager.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetMapMinZoomLevel implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String level = map.get("level");
		
		if (LuaUIUtil.isStringEmpty(level)) {
			LBSLogUtil.LogI("action setMapMinZoomLevel params error");
			return "";
		}
		// A non-numeric value such as "abc" makes parseFloat throw NumberFormatException, which is
		// not caught here and leaves this method.
		float levelF = Float.parseFloat(level);
		LBSEngineAPIManager.getInstance().setMapMinZoomLevel(levelF);
		return "";
	}

}
