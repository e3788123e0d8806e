/* Stand-in for the AMap (Gaode) map engine, which can't be had here: a point in map coordinates. */
package com.autonavi.amap.mapcore;

public class FPoint {
    public float x;
    public float y;
}
