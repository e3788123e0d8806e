/* Stand-in for the AMap (Gaode) map engine, which can't be had here: a point in level-20 pixels. */
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;
}
