/*
 * Builds an LBSMapMarker from a string parameter map and adds it to the view named by viewName.
 * Position is mandatory, and a bad coordinate aborts the call. Every other property sits in its
 * own try block, so a malformed value drops only that property. Whether any icon bitmap loaded
 * decides which manager method receives the marker.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;
import com.fennolor.util.lbs.LBSMapMarker;

import java.util.ArrayList;
import java.util.Map;

public class ActionAddMapMarker implements LBSActionImplInterface {

	@Override
	public String action(Activity activity, Map<String, String> params) {

		String positionLat = params.get("positionLat");
		String positionLng = params.get("positionLng");
		String viewName = params.get("viewName");
		if (LuaUIUtil.isStringEmpty(positionLat) || LuaUIUtil.isStringEmpty(positionLng)
			|| LuaUIUtil.isStringEmpty(viewName)) {
			LBSLogUtil.LogI("action addMapMarker params error");
			return "";
		}
		LBSMapMarker mapMarker = new LBSMapMarker();

		// Coordinates are parsed before any optional property, so an unparsable latitude or
		// longitude returns before the manager is called.
		try {
			mapMarker.setPosition(new LBSLatLng(Double.parseDouble(positionLat), Double.parseDouble(positionLng)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// 判读底图是否存在来决定调用的是addMapMarker还是addAdvanceMapMarker
		boolean isExistImage = false;
		try {
			String iconNum = params.get("iconNum");
			if (!LuaUIUtil.isStringEmpty(iconNum)) {
				int iNum = Integer.parseInt(iconNum);
				ArrayList<Bitmap> iconBitmaps = new ArrayList<Bitmap>();
				// Icons come from imgStr1 through imgStrN, where N is iconNum. The first empty key
				// ends the scan, while a path that loads no bitmap is only skipped: with iconNum 3
				// and imgStr2 missing, only imgStr1 is tried. A zero or negative iconNum runs no
				// iterations.
				for (int i = 1; i < iNum + 1; i++) {
					String iconpath = params.get("imgStr" + i);
					if (LuaUIUtil.isStringEmpty(iconpath)) {
						break;
					}
					Bitmap bitmap = LuaUIUtil.loadBitmap(activity, iconpath);
					if (bitmap != null) {
						iconBitmaps.add(bitmap);
					}
				}
				// Icons are set, and the marker counted as having an image, only when at least one
				// bitmap loaded.
				if (iconBitmaps.size() > 0) {
					mapMarker.setIcons(iconBitmaps);
					isExistImage = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// period is parsed as an int, so a fractional value such as "1.5" throws and leaves
			// the period unset.
			String period = params.get("period");
			if (!LuaUIUtil.isStringEmpty(period)) {
				mapMarker.setPeriod(Integer.parseInt(period));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String rotate = params.get("rotate");
			if (!LuaUIUtil.isStringEmpty(rotate)) {
				mapMarker.setRotate(Float.parseFloat(rotate));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Flag keys such as this one act only on the exact strings "true" and "false"; any other
		// value, "TRUE" or "1" included, leaves the marker's own default.
		try {
			String bFlat = params.get("bFlat");
			if (!LuaUIUtil.isStringEmpty(bFlat)) {
				if (bFlat.equals("true")) {
					mapMarker.setFlat(true);
				} else if (bFlat.equals("false")) {
					mapMarker.setFlat(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String bGps = params.get("bGps");
			if (!LuaUIUtil.isStringEmpty(bGps)) {
				if (bGps.equals("true")) {
					mapMarker.setGps(true);
				} else if (bGps.equals("false")) {
					mapMarker.setGps(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String bDragable = params.get("bDragable");
			if (!LuaUIUtil.isStringEmpty(bDragable)) {
				if (bDragable.equals("true")) {
					mapMarker.setDragable(true);
				} else if (bDragable.equals("false")) {
					mapMarker.setDragable(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String bMyLocation = params.get("bMyLocation");
			if (!LuaUIUtil.isStringEmpty(bMyLocation)) {
				if (bMyLocation.equals("true")) {
					mapMarker.setIsMyLocation(true);
				} else if (bMyLocation.equals("false")) {
					mapMarker.setIsMyLocation(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String bEnableInfoWindow = params.get("bEnableInfoWindow");
			if (!LuaUIUtil.isStringEmpty(bEnableInfoWindow)) {
				if (bEnableInfoWindow.equals("true")) {
					mapMarker.setEnableInfoWindow(true);
				} else if (bEnableInfoWindow.equals("false")) {
					mapMarker.setEnableInfoWindow(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String snippet = params.get("snippet");
			if (!LuaUIUtil.isStringEmpty(snippet)) {
				mapMarker.setSnippet(snippet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String title = params.get("title");
			if (!LuaUIUtil.isStringEmpty(title)) {
				mapMarker.setTitle(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String alpha = params.get("alpha");
			if (!LuaUIUtil.isStringEmpty(alpha)) {
				mapMarker.setAlpha(Float.parseFloat(alpha));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String zIndex = params.get("zIndex");
			if (!LuaUIUtil.isStringEmpty(zIndex)) {
				mapMarker.setzIndex(Float.parseFloat(zIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Markers with loaded icons go to addMapMarker. All others go to addAdvanceMapMarker,
		// including those whose icon paths all failed to load.
		LBSEngineAPIManager api = LBSEngineAPIManager.getInstance();
		if (isExistImage) {
			api.addMapMarker(viewName, mapMarker);
		} else {
			api.addAdvanceMapMarker(viewName, mapMarker);
		}

		// The result is an empty string on every path, so callers cannot tell an added marker from
		// a dropped one.
		return "";
	}
}
