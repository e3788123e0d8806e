package com.fennolor.util.lbs;

/**
 * Map-independent latitude and longitude in degrees.
 */
public class LBSLatLng {
	public double latitude;
	public double longitude;

	public LBSLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
