/*
 * Toggles only the Lua UI debug log from the bLog parameter, leaving the LBS log setting alone.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUILogUtil;
import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetUILog implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String bLog = map.get("bLog");
		if (LuaUIUtil.isStringEmpty(bLog)) {
			LBSLogUtil.LogI("action setUILog params error");
			return "";
		}
		// Values other than exactly "true" or "false" change nothing, and an empty string is
		// returned either way.
		if (bLog.equals("true")) {
			LuaUILogUtil.setDebug(true);
		} else if (bLog.equals("false")) {
			LuaUILogUtil.setDebug(false);
		}
		return "";
	}

}
