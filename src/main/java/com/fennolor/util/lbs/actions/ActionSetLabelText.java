/*
 * Sends a label text change for a named view to the shared LBSEngineAPIManager instance, and
 * returns an empty string whether or not the change was sent.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetLabelText implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String viewName = map.get("viewName");
		String uiType = map.get("uiType");
		String text = map.get("text");
		// Only viewName and text must be non-empty; uiType is not checked, so a missing uiType is
		// passed on as null.
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(text)) {
			LBSLogUtil.LogI("action changeUIImage params error");
			return "";
		}
		LBSEngineAPIManager.getInstance().setLabelText(viewName, uiType, text);
		return "";
	}

}
