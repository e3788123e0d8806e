/* Stand-in for the AMap (Gaode) map engine, which can't be had here: longitude/latitude to level-20 pixels. */
package com.autonavi.ae.gmap;

import android.graphics.Point;

import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;

public class GLMapState {
    public static void lonlat2Geo(double longitude, double latitude, IPoint point) {
        Point pixels = VirtualEarthProjection.LatLongToPixels(latitude, longitude, 20);
        point.x = pixels.x;
        point.y = pixels.y;
    }
}
