/*
 * Turns a string parameter map into one map circle: it checks the required keys, parses them,
 * fills in defaults for stroke color and z-index, and hands the result to the LBSEngineAPIManager
 * singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddMapCircle implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String centerLat = params.get("centerLat");
		String centerLng = params.get("centerLng");
		String radius = params.get("radius");
		String width = params.get("width");
		String fillColor = params.get("fillColor");
		// centerLat, centerLng, radius, width and fillColor must all be non-empty; otherwise the
		// call is logged and dropped.
		if (LuaUIUtil.isStringEmpty(centerLat) || LuaUIUtil.isStringEmpty(centerLng)
			|| LuaUIUtil.isStringEmpty(radius) || LuaUIUtil.isStringEmpty(width)
			|| LuaUIUtil.isStringEmpty(fillColor)) {
			LBSLogUtil.LogI("action addMapCircle params error");
			return "";
		}

		String strokeColor = params.get("strokeColor");
		String zIndex= params.get("zIndex");
		try {
			LBSLatLng center = new LBSLatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLng));
			float fRadius = Float.parseFloat(radius);
			float fwidth = Float.parseFloat(width);
			int iFillColor = Integer.parseInt(fillColor);
			// Without strokeColor the outline takes the fill color, and z-index defaults to 1.
			int iStrokeColor = iFillColor;
			if(!LuaUIUtil.isStringEmpty(strokeColor)){
				iStrokeColor = Integer.parseInt(strokeColor);
			}
			float fzIndex = 1.f;
			if(!LuaUIUtil.isStringEmpty(zIndex)){
				fzIndex = Float.parseFloat(zIndex);
			}
			LBSEngineAPIManager.getInstance().addMapCircle(center,fRadius,fwidth,iFillColor,iStrokeColor,fzIndex);
		} catch (Exception e) {
			// A malformed number, including a color outside int range, skips the circle, and the
			// caller still gets an empty string.
			e.printStackTrace();
		}
		return "";
	}
}
