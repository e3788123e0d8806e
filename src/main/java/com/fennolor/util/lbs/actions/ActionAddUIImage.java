/*
 * Checks and parses the parameters for an image view under a named parent and forwards them to the
 * LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUIImage implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String viewName = params.get("viewName");
		String parentName = params.get("parentName");
		String uiType = params.get("uiType");
		String imgStr = params.get("imgStr");
		String posx = params.get("posx");
		String posy = params.get("posy");
		String width = params.get("width");
		String height = params.get("height");
		// Follows the button action's rule: uiType may be absent and is passed on as null, while
		// the name, parent, image path and geometry are required.
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName)
				|| LuaUIUtil.isStringEmpty(imgStr) || LuaUIUtil.isStringEmpty(posx)
				|| LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(width)
				|| LuaUIUtil.isStringEmpty(height)) {
			LBSLogUtil.LogI("action addUIImage params error");
			return "";
		}

		// posx, posy, width and height parse as floats, so a value such as "10.5" is kept; a bad
		// value skips the image.
		try {
			float fPosX = Float.parseFloat(posx);
			float fPosY = Float.parseFloat(posy);
			float fWidth = Float.parseFloat(width);
			float fHeight = Float.parseFloat(height);
			LBSEngineAPIManager.getInstance().addUIImage(viewName,parentName,uiType,imgStr,fPosX,fPosY,fWidth,fHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
