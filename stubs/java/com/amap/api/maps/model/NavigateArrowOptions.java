/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: a navigation arrow overlay, as given. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class NavigateArrowOptions {
    public final List<LatLng> points = new ArrayList<LatLng>();
    public int topColor;
    public float width;
    public float zIndex;

    public NavigateArrowOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public NavigateArrowOptions topColor(int topColor) {
        this.topColor = topColor;
        return this;
    }

    public NavigateArrowOptions width(float width) {
        this.width = width;
        return this;
    }

    public NavigateArrowOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
