/*
 * Validates and parses the parameters for an image button placed inside a named parent view, then
 * passes them to the LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUIButton implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String viewName = params.get("viewName");
		String parentName = params.get("parentName");
		String uiType = params.get("uiType");
		String imgStrNormal = params.get("imgStr_Normal");
		String imgStrPress = params.get("imgStr_Press");
		String imgStrDisable = params.get("imgStr_Disable");
		String posx = params.get("posx");
		String posy = params.get("posy");
		String width = params.get("width");
		String height = params.get("height");
		// uiType is read but not checked, so it can reach addUIButton as null. Every other key,
		// including all three image paths, must be non-empty.
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName)
				|| LuaUIUtil.isStringEmpty(imgStrNormal) || LuaUIUtil.isStringEmpty(imgStrPress)
				|| LuaUIUtil.isStringEmpty(imgStrDisable) || LuaUIUtil.isStringEmpty(posx)
				|| LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(width)
				|| LuaUIUtil.isStringEmpty(height)) {
			LBSLogUtil.LogI("action addUIButton params error");
			return "";
		}

		// Only the geometry is parsed; this method passes the image strings through unchanged and
		// does not load them. A bad number skips the button.
		try {
			float fPosX = Float.parseFloat(posx);
			float fPosY = Float.parseFloat(posy);
			float fWidth = Float.parseFloat(width);
			float fHeight = Float.parseFloat(height);
			LBSEngineAPIManager.getInstance().addUIButton(viewName,parentName,uiType,imgStrNormal,imgStrPress,imgStrDisable,fPosX,fPosY,fWidth,fHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
