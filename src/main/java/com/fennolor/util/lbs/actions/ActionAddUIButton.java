package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

/**
 * Adds a button. Every string except uiType is required, and uiType may reach the call as null.
 */
public class ActionAddUIButton implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map params) {

		String viewName = (String) params.get("viewName");
		String parentName = (String) params.get("parentName");
		String uiType = (String) params.get("uiType");
		String imgStrNormal = (String) params.get("imgStr_Normal");
		String imgStrPress = (String) params.get("imgStr_Press");
		String imgStrDisable = (String) params.get("imgStr_Disable");
		String posx = (String) params.get("posx");
		String posy = (String) params.get("posy");
		String width = (String) params.get("width");
		String height = (String) params.get("height");
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName)
				|| LuaUIUtil.isStringEmpty(imgStrNormal) || LuaUIUtil.isStringEmpty(imgStrPress)
				|| LuaUIUtil.isStringEmpty(imgStrDisable) || LuaUIUtil.isStringEmpty(posx)
				|| LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(width)
				|| LuaUIUtil.isStringEmpty(height)) {
			LBSLogUtil.LogI("action addUIButton params error");
			return "";
		}

		try {
			// Position and size accept decimal strings. One bad number skips the whole button.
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
