/*
 * Starts location updates through LBSEngineAPIManager, using the interval parsed from
 * locationInterval.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionStartLocation implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String intervalStr = map.get("locationInterval");
		// The error is only logged, and execution continues into the parse below.
		if (LuaUIUtil.isStringEmpty(intervalStr)) {
			LBSLogUtil.LogE("action startLocation, params error");
		}
		
		// A missing or non-numeric interval makes parseInt throw. The empty catch swallows it, so
		// no updates start and an empty string is still returned.
		try {
			int interval = Integer.parseInt(intervalStr);
			LBSEngineAPIManager.getInstance().startLocation(interval);
		} catch (Exception e) {
		}
		
		return "";
	}

}
