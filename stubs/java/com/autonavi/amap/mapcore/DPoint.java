/* Stand-in for the AMap (Gaode) map engine, which can't be had here: a longitude (x) and latitude (y). */
package com.autonavi.amap.mapcore;

public class DPoint {
    public double x;
    public double y;
}
