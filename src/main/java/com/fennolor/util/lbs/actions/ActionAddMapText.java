/*
 * Reads position, rotation, text, colors, size and font name from a string parameter map and adds
 * one text label to the map through the LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionAddMapText implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String positionLat = params.get("positionLat");
		String positionLng = params.get("positionLng");
		String rotate = params.get("rotate");
		String text = params.get("text");
		String backColor = params.get("backColor");
		String fontColor = params.get("fontColor");
		String fontSize = params.get("fontSize");
		String fontName = params.get("fontName");

		// All eight keys are required and none has a default, unlike the optional stroke color and
		// z-index of the circle and arrow actions.
		if (LuaUIUtil.isStringEmpty(positionLat) || LuaUIUtil.isStringEmpty(positionLng)
				|| LuaUIUtil.isStringEmpty(rotate) || LuaUIUtil.isStringEmpty(text)
				|| LuaUIUtil.isStringEmpty(backColor) || LuaUIUtil.isStringEmpty(fontColor)
				|| LuaUIUtil.isStringEmpty(fontSize) || LuaUIUtil.isStringEmpty(fontName)) {
			LBSLogUtil.LogI("action addMapText params error");
			return "";
		}

		try {
			LBSLatLng position = new LBSLatLng(Double.parseDouble(positionLat), Double.parseDouble(positionLng));
			float fRotate = Float.parseFloat(rotate);
			// Colors go through long, so all 32 ARGB bits survive, signed or not. Size is parsed as a
			// float, then truncated to int, so "12.9" becomes 12.
			int iBackColor = (int)(long)Double.parseDouble(backColor);
			int iFontColor = (int)(long)Double.parseDouble(fontColor);
			int iFontSize = (int)Float.parseFloat(fontSize);
			// The font goes on as its name string. A malformed number anywhere above lands in the
			// catch, and no text is added.
			LBSEngineAPIManager.getInstance().addMapText(position,fRotate,text,iBackColor,iFontColor,iFontSize,fontName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string whether or not the text was added.
		return "";
	}
}
