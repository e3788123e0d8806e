/*
 * Stand-in for the AMap (Gaode) map engine, which can't be had here: the engine's handle (0: no
 * native engine) and the map's zoom settings, which MapProjection reads.
 */
package com.autonavi.amap.mapcore;

public class MapCore {
    public static class MapConfig {
        public float limitZoomLevel;
        public boolean setLimitZoomLevel;
        public float maxZoomLevel = 20;
        public float minZoomLevel = 3;

        public float getLimitZoomLevel() {
            return limitZoomLevel;
        }

        public boolean isSetLimitZoomLevel() {
            return setLimitZoomLevel;
        }

        public float getMaxZoomLevel() {
            return maxZoomLevel;
        }

        public float getMinZoomLevel() {
            return minZoomLevel;
        }
    }

    public static class Map {
        private final MapConfig mConfig = new MapConfig();

        public MapConfig getMapConfig() {
            return mConfig;
        }
    }

    public Map mMap = new Map();

    public long getInstanceHandle() {
        return 0;
    }
}
