/*
 * Shows or hides a named UI view, passing the optional uiType along to LBSEngineAPIManager.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionShowUI implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String viewName = map.get("viewName");
		String showUI = map.get("bShow");
		String uiType = map.get("uiType");
		
		// viewName and bShow must be non-empty; uiType may be null.
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(showUI)) {
			LBSLogUtil.LogI("action showUI params error");
			return "";
		}
		// A bShow value other than exactly "true" or "false" falls through both branches and is
		// ignored without being logged.
		if (showUI.equals("true")) {
			LBSEngineAPIManager.getInstance().showUI(viewName, uiType, true);
		} else if (showUI.equals("false")) {
			LBSEngineAPIManager.getInstance().showUI(viewName, uiType, false);
		}
		
		
		return "";
	}

}
