package com.fennolor.util.lbs;

/**
 * Touches on a named view; viewType is "GUI", "MarkerView" or "Map".
 */
public interface LBSUIOnTouchCallback {
	void onTouch(String viewName, String viewType, LBSTouchData touch);
}
