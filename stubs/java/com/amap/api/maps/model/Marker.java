/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: a marker on the map. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
    public final MarkerOptions options;
    private final String mId;
    private final List<Object> mOverlays;

    /** Made by AMap.addMarker, which puts it into its overlays. */
    public Marker(String id, MarkerOptions options, List<Object> overlays) {
        mId = id;
        this.options = options;
        mOverlays = overlays;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return options.icons;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icons = new ArrayList<BitmapDescriptor>();
        options.icons.add(icon);
    }

    public void destroy() {
        mOverlays.remove(this);
    }
}
