/*
 * Shows or hides the map dialog through LBSEngineAPIManager according to the bShow parameter.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionShowMapDialog implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		String showDialog = map.get("bShow");
		if (LuaUIUtil.isStringEmpty(showDialog)) {
			LBSLogUtil.LogI("action showMapDialog params error");
			return "";
		}
		// An unrecognised non-empty value is logged with the same params-error message as a
		// missing one. In every case the result is an empty string.
		if (showDialog.equals("true")) {
			LBSEngineAPIManager.getInstance().showMapDialog(true);
		} else if (showDialog.equals("false")) {
			LBSEngineAPIManager.getInstance().showMapDialog(false);
		} else {
			LBSLogUtil.LogI("action showMapDialog params error");
		}
		return "";
	}

}
