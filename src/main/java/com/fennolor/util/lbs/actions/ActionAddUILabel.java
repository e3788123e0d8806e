/*
 * Checks and parses the parameters for a text label under a named parent, then forwards them to
 * the LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddUILabel implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String viewName = params.get("viewName");
		String parentName = params.get("parentName");
		String uiType = params.get("uiType");
		String posx = params.get("posx");
		String posy = params.get("posy");
		String text = params.get("text");
		String font = params.get("font");
		String size = params.get("size");
		String colorARGB = params.get("colorARGB");
		String strokeWidth = params.get("strokeWidth");
		String strokeARGB = params.get("strokeARGB");
		// Ten keys are required. uiType alone may be missing, and it then reaches addUILabel as
		// null.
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
			// Colors parse as double, then long, then int, so only the low 32 bits are kept. For
			// example, "4294901760" yields the same int as 0xFFFF0000, which is -65536, and
			// "-65536" yields it directly.
			int iColorARGB = (int)(long)Double.parseDouble(colorARGB);
			float iStrokeWidth = Float.parseFloat(strokeWidth);
			int iStrokeARGB = (int)(long)Double.parseDouble(strokeARGB);

			LBSEngineAPIManager.getInstance().addUILabel(viewName,parentName,uiType,fPosX,fPosY,text,
					font,fSize,iColorARGB,iStrokeWidth,iStrokeARGB);
		} catch (Exception e) {
			// A bad number anywhere skips the label, and the return value is empty either way.
			e.printStackTrace();
		}
		return "";
	}
}
