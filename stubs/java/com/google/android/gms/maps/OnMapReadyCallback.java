/* Stand-in for Google Play services maps, which can't be had here: gets the map once it is ready. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
