/*
 * Stand-in for the AMap (Gaode) map SDK, which can't be had here: the map's view. It draws no map;
 * a touch on it reaches the map as a touch on a real map view does.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    /** The last lifecycle call the map view was given. */
    public String state = "";
    private final AMap mMap = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "onCreate";
    }

    public void onResume() {
        state = "onResume";
    }

    public void onPause() {
        state = "onPause";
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
