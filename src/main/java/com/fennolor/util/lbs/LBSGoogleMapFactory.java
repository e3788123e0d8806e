package com.fennolor.util.lbs;

import android.app.Activity;

/**
 * Creates the Google map view; only this class names it, so the Gaode SDK stays unloaded.
 */
public class LBSGoogleMapFactory {
	public static LBSMapView create(Activity activity) {
		return new LBSGoogleMapView(activity);
	}
}
