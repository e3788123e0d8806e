package com.fennolor.util.lbs;

import android.view.MotionEvent;

/**
 * A touch on the map itself.
 */
public interface LBSOnMapTouchCallback {
	void onTouch(MotionEvent event);
}
