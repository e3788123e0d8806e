package com.fennolor.util.lbs;

/**
 * Each location fix, or the 360/360 sentinel when a fix failed.
 */
public interface LBSOnLocationChangedCallback {
	void onLocationChanged(LBSLatLng latLng);
}
