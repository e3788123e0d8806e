/* Stand-in for Google Play services maps, which can't be had here: a marker's settings, as given. */
package com.google.android.gms.maps.model;

/**
 * Alpha starts at 0 here, whereas Google Maps starts a marker fully opaque, at alpha 1.
 */
public class MarkerOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public float alpha;
    public float rotation;
    public boolean flat;
    public boolean draggable;
    public float zIndex;
    public String snippet;
    public String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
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
}
