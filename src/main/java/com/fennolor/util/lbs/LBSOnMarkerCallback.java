package com.fennolor.util.lbs;

/**
 * A click on a map marker; true when it was handled.
 */
public interface LBSOnMarkerCallback {
	boolean onMarkerClick(String markerId, LBSLatLng position);
}
