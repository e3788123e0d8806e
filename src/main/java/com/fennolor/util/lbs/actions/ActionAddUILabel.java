package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

/**
 * Adds a text label. Every value except uiType must be non-empty.
 */
public class ActionAddUILabel implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map params) {

		String viewName = (String) params.get("viewName");
		String parentName = (String) params.get("parentName");
		String uiType = (String) params.get("uiType");
		String posx = (String) params.get("posx");
		String posy = (String) params.get("posy");
		String text = (String) params.get("text");
		String font = (String) params.get("font");
		String size = (String) params.get("size");
		String colorARGB = (String) params.get("colorARGB");
		String strokeWidth = (String) params.get("strokeWidth");
		String strokeARGB = (String) params.get("strokeARGB");
		if (LuaUIUtil.isStringEmpty(viewName) || LuaUIUtil.isStringEmpty(parentName)
				|| LuaUIUtil.isStringEmpty(text) || LuaUIUtil.isStringEmpty(posx)
				|| LuaUIUtil.isStringEmpty(posy) || LuaUIUtil.isStringEmpty(font)
				|| LuaUIUtil.isStringEmpty(size) || LuaUIUtil.isStringEmpty(colorARGB)
				|| LuaUIUtil.isStringEmpty(strokeWidth) || LuaUIUtil.isStringEmpty(strokeARGB)) {
			LBSLogUtil.LogI("action addUILabel params error");
			return "";
		}

		try {
			float fPosX = Float.parseFloat(posx);
			float fPosY = Float.parseFloat(posy);
			float fSize = Float.parseFloat(size);
			int iColorARGB = (int)(long)Double.parseDouble(colorARGB);
			float iStrokeWidth = Float.parseFloat(strokeWidth);
			int iStrokeARGB = (int)(long)Double.parseDouble(strokeARGB);

			LBSEngineAPIManager.getInstance().addUILabel(viewName,parentName,uiType,fPosX,fPosY,text,
					font,fSize,iColorARGB,iStrokeWidth,iStrokeARGB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
