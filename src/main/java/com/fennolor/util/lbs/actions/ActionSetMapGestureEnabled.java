/*
 * Turns one map gesture on or off. The gestureType name is mapped to an LBSConstant.MapGestureType
 * code, and that code is passed with the bEnable flag to LBSEngineAPIManager. Every path returns
 * an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSConstant;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.Map;

public class ActionSetMapGestureEnabled implements LBSActionImplInterface {
	
	/**
	 * Maps the names scroll, zoom, tilt and rotate to their gesture constants. Matching is exact
	 * and case-sensitive, so any other name, such as "Zoom" or "pinch", yields -1.
	 */
	private int getGestureTypeFromStr(String gestureStr) {
		int gestureType = -1;
		if (gestureStr.equals("scroll")) {
			gestureType = LBSConstant.MapGestureType.ScrollGesture;
		} else if (gestureStr.equals("zoom")) {
			gestureType = LBSConstant.MapGestureType.ZoomGesture;
		} else if (gestureStr.equals("tilt")) {
			gestureType = LBSConstant.MapGestureType.TiltGesture;
		} else if (gestureStr.equals("rotate")) {
			gestureType = LBSConstant.MapGestureType.RotateGesture;
		}
		
		return gestureType;
	}

	public String action(Activity activity, Map<String, String> map) {
		String gestureName = map.get("gestureType");
		String gestureEnabled = map.get("bEnable");
		
		if (LuaUIUtil.isStringEmpty(gestureName) || LuaUIUtil.isStringEmpty(gestureEnabled)) {
			LBSLogUtil.LogI("action setMapGestureEnabled params error");
			return "";
		}
		
		int gestureType = getGestureTypeFromStr(gestureName);
		// An unknown gesture name stops here without being logged.
		if (gestureType == -1) {
			return "";
		}
		
		// A bEnable value other than exactly "true" or "false" is ignored.
		if (gestureEnabled.equals("true")) {
			LBSEngineAPIManager.getInstance().setMapGestureEnabled(gestureType, true);
		} else if (gestureEnabled.equals("false")) {
			LBSEngineAPIManager.getInstance().setMapGestureEnabled(gestureType, false);
		}
		
		return "";
	}

}
