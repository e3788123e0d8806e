/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: a marker's settings, as given. */
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Every field starts at Java's zero value, so alpha is 0 and the info window is off, whereas the
 * AMap SDK starts a marker opaque with its info window allowed.
 */
public class MarkerOptions {
    public LatLng position;
    public ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    public float alpha;
    public int period;
    public float rotateAngle;
    public boolean flat;
    public boolean gps;
    public boolean infoWindowEnable;
    public boolean draggable;
    public String snippet;
    public String title;
    public float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
