/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: a circle overlay, as given. */
package com.amap.api.maps.model;

/**
 * Each setter only stores its argument in a public field and returns this; nothing is drawn or
 * validated.
 */
public class CircleOptions {
    public LatLng center;
    public double radius;
    public float strokeWidth;
    public int fillColor;
    public int strokeColor;
    public float zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
