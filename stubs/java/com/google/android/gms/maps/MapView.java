/*
 * Stand-in for Google Play services maps, which can't be had here: the map's view. It draws no
 * map, hands its map out on the main looper, and a touch on it reaches the map as on a real one.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    /** The last lifecycle call the map view was given. */
    public String state = "";
    private final GoogleMap mMap = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "onCreate";
    }

    public void onStart() {
        state = "onStart";
    }

    public void onResume() {
        state = "onResume";
    }

    public void onPause() {
        state = "onPause";
    }

    public void onStop() {
        state = "onStop";
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        state = "onDestroy";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.onTouch(event);
        return true;
    }
}
