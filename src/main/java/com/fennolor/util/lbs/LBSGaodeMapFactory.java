package com.fennolor.util.lbs;

import android.app.Activity;

/**
 * Creates the Gaode (AMap) map view; only this class names it, so the Google SDK stays unloaded.
 */
public class LBSGaodeMapFactory {
	public static LBSMapView create(Activity activity) {
		return new LBSGaodeMapView(activity);
	}
}
