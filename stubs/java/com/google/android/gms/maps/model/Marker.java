/* Stand-in for Google Play services maps, which can't be had here: a marker on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    public final MarkerOptions options;
    private final String mId;
    private final List<Marker> mMarkers;

    /** Made by GoogleMap.addMarker, which puts it into its markers. */
    public Marker(String id, MarkerOptions options, List<Marker> markers) {
        mId = id;
        this.options = options;
        mMarkers = markers;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public void remove() {
        mMarkers.remove(this);
    }
}
