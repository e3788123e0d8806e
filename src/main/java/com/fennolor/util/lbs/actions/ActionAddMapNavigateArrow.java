/*
 * Collects a numbered list of points from a string parameter map and adds a navigation arrow
 * through them via the LBSEngineAPIManager singleton.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.ArrayList;
import java.util.Map;

public class ActionAddMapNavigateArrow implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String pointNum = params.get("pointNum");
		String color = params.get("color");
		String width = params.get("width");
		if (LuaUIUtil.isStringEmpty(pointNum) || LuaUIUtil.isStringEmpty(color)
			|| LuaUIUtil.isStringEmpty(width)) {
			LBSLogUtil.LogI("action addMapNavigateArrow params error");
			return "";
		}

		String zIndex = params.get("zIndex");
		try {
			int iPointNum = Integer.parseInt(pointNum);
			int iColor = Integer.parseInt(color);
			float fWidth = Float.parseFloat(width);
			ArrayList<LBSLatLng> points = new ArrayList<LBSLatLng>();
			// Point i is read from keys such as pointx1 (latitude) and pointy1 (longitude), for i
			// from 1 to pointNum. A missing or malformed key throws, and the arrow is not added.
			for (int i = 1; i < iPointNum + 1; i++) {
				double fPositionLat = Double.parseDouble(params.get("pointx" + i));
				double fPositionLng = Double.parseDouble(params.get("pointy" + i));
				LBSLatLng point = new LBSLatLng(fPositionLat, fPositionLng);
				points.add(point);
			}
			float fZindex = 1.f;
			if(!LuaUIUtil.isStringEmpty(zIndex)){
				fZindex = Float.parseFloat(zIndex);
			}
			// A pointNum of 0 or 1 leaves fewer than two points, so the call is logged and dropped
			// even though parsing succeeded.
			if(points.size() < 2){
				LBSLogUtil.LogI("action addMapNavigateArrow points must more then 2");
				return "";
			}
			LBSEngineAPIManager.getInstance().addMapNavigateArrow(points,iColor,fWidth,fZindex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
