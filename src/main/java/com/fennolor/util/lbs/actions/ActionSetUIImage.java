/*
 * Sends an image change for a named UI view to LBSEngineAPIManager, passing imgStr through without
 * parsing it.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetUIImage implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String viewName = map.get("viewName");
		String uiType = map.get("uiType");
		String imgStr = map.get("imgStr");
		// Only viewName and imgStr are required; uiType may be null and is passed on as it is.
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(imgStr)) {
			LBSLogUtil.LogI("action changeUIImage params error");
			return "";
		}
		LBSEngineAPIManager.getInstance().setUIImage(viewName, uiType, imgStr);
		return "";
	}

}
