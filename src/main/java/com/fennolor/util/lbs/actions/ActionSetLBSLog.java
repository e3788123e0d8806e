/*
 * Switches debug logging for both the LBS log and the Lua UI log from the bLog parameter, and
 * always returns an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUILogUtil;
import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetLBSLog implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String bLog = map.get("bLog");
		if (LuaUIUtil.isStringEmpty(bLog)) {
			LBSLogUtil.LogI("action setUILog params error");
			return "";
		}
		// Only the exact strings "true" and "false" act; any other non-empty value leaves both
		// debug flags as they were.
		if (bLog.equals("true")) {
			LBSLogUtil.setDebug(true);
			LuaUILogUtil.setDebug(true);
		} else if (bLog.equals("false")) {
			LBSLogUtil.setDebug(false);
			LuaUILogUtil.setDebug(false);
		}
		
		return "";
	}

}
