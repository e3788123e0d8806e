/*
 * Starts another activity through LBSHelperUtil. The intent, packageName, className and uri
 * entries are the launch settings, and every other entry goes along as an extra parameter. Returns
 * "true" once the launch has been passed to LBSHelperUtil, and "false" when it could not be
 * attempted.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSHelperUtil;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ActionStartActivity implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		// Without an activity there is nothing to start from, so the call reports "false".
		if (activity == null) {
			return "false";
		}
		String intent = map.get("intent");
		String packageName = map.get("packageName");
		String className = map.get("className");
		String uri = map.get("uri");
		
		// Only intent is required; packageName, className and uri may be null and are passed on as
		// they are.
		if (LuaUIUtil.isStringEmpty(intent)) {
			LBSLogUtil.LogE("startActivity param error");
			return "false";
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		Set<Entry<String, String>> qSet = map.entrySet();
		// Copies every key except the four reserved ones; for example {intent:"x",
		// packageName:"p", id:"7"} gives params {id:"7"}.
		for (Entry<String, String> e : qSet) {
			if (!e.getKey().equals("intent") && !e.getKey().equals("packageName") && !e.getKey().equals("className") && !e.getKey().equals("uri")) {
				params.put(e.getKey(), e.getValue());
			}
		}
		
		LBSHelperUtil.startActivity(activity, intent, packageName, className, uri, params);
		return "true";
	}

}
