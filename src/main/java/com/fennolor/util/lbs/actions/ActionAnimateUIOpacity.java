/*
 * Animates the opacity of a named UI view over a given time by parsing two floats and calling the
 * LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAnimateUIOpacity implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String viewName = params.get("viewName");
		String opacity = params.get("opacity");
		String timeSecond= params.get("timeSecond");
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(opacity) || LuaUIUtil.isStringEmpty(timeSecond)) {
			LBSLogUtil.LogI("action animateUIOpacity params error");
			return "";
		}

		// opacity and timeSecond parse as floats, for example "0.5" and "1.5". A malformed value
		// skips the animation without reporting an error to the caller.
		try {
			float fOpacity = Float.parseFloat(opacity);
			float fTimeSecond = Float.parseFloat(timeSecond);
			LBSEngineAPIManager.getInstance().animateUIOpacity(viewName,fOpacity,fTimeSecond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
