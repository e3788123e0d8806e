/*
 * Checks and parses the parameters for a plain UI view and forwards them to the
 * LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUIView implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String viewName = params.get("viewName");
		String parentName = params.get("parentName");
		String uiType = params.get("uiType");
		String posx = params.get("posx");
		String posy = params.get("posy");
		String width = params.get("width");
		String height = params.get("height");
		// Only viewName and the four geometry values are required. parentName and uiType may be
		// missing, and they are then passed on as null.
		if (LuaUIUtil.isStringEmpty(viewName)
				|| LuaUIUtil.isStringEmpty(posx)
				|| LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(width)
				|| LuaUIUtil.isStringEmpty(height)) {
			LBSLogUtil.LogI("action addUIView params error");
			return "";
		}

		// Geometry parses as floats. Any bad value skips the view, and the method still returns an
		// empty string.
		try {
			float fPosX = Float.parseFloat(posx);
			float fPosY = Float.parseFloat(posy);
			float fWidth = Float.parseFloat(width);
			float fHeight = Float.parseFloat(height);
			LBSEngineAPIManager.getInstance().addUIView(viewName,parentName,uiType,fPosX,fPosY,fWidth,fHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
