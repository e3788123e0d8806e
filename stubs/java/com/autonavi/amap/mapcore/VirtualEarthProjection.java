/*
 * Stand-in for the AMap (Gaode) map engine, which can't be had here: the spherical Mercator
 * mapping between latitude/longitude and the pixels of a 256 * 2^level square world.
 */
package com.autonavi.amap.mapcore;

import android.graphics.Point;

public class VirtualEarthProjection {
    private static final double MAX_LATITUDE = 85.05112878;

    public static Point LatLongToPixels(double latitude, double longitude, int level) {
        double size = 256.0 * (1L << level);
        double sinLat = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        double x = (longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size;
        return new Point((int) x, (int) y);
    }

    public static DPoint PixelsToLatLong(int x, int y, int level) {
        double size = 256.0 * (1L << level);
        DPoint point = new DPoint();
        point.x = x / size * 360 - 180;
        point.y = 90 - 360 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return point;
    }
}
