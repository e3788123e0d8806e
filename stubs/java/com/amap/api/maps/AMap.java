/*
 * Stand-in for the AMap (Gaode) map SDK, which can't be had here: the map. It keeps what it is
 * given (overlays, camera, zoom limits, settings), moves the camera at once and ends an animation
 * after its time on the main looper, projects with Projection's plain mapping, feeds the
 * my-location layer from its LocationSource, and turns a tap near a marker into a marker click.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** My-location type: locate and move the camera to the fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Markers, and circles, arrows and texts as their options, in the order they were added. */
    public final List<Object> overlays = new ArrayList<Object>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    public float minZoom = 3;
    public float maxZoom = 20;
    public boolean buildings = true;
    public boolean myLocationEnabled;
    public int myLocationType;
    public MyLocationStyle myLocationStyle;

    private static final int DEFAULT_ANIMATION_MS = 250;
    private static final int TAP_SLOP_PX = 40;
    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapTouchListener mMapTouchListener;
    private LocationSource mLocationSource;
    private Location mMyLocation;
    private int mLastMarkerId;
    private final LocationSource.OnLocationChangedListener mMyLocationListener = new LocationSource.OnLocationChangedListener() {
        public void onLocationChanged(Location location) {
            mMyLocation = location;
        }
    };

    AMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    public void addCircle(CircleOptions options) {
        overlays.add(options);
    }

    public void addNavigateArrow(NavigateArrowOptions options) {
        overlays.add(options);
    }

    public void addText(TextOptions options) {
        overlays.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++mLastMarkerId), options, overlays);
        overlays.add(marker);
        return marker;
    }

    public void clear() {
        overlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * The camera jumps to its new position at once, and only the finish callback waits for the
     * duration. The SDK moves the camera gradually, and this stub never calls onCancel.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        setCamera(update.apply(camera));
        mMain.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, durationMs);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * This projection is linear in degrees. The AMap SDK uses Web Mercator, so here the vertical
     * spacing of latitudes away from the equator differs from the real map.
     */
    public Projection getProjection() {
        return new Projection(camera, mView.getWidth(), mView.getHeight());
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
        setCamera(camera);
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
        setCamera(camera);
    }

    public void showBuildings(boolean enabled) {
        buildings = enabled;
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /** Enabling activates the location source, which then feeds getMyLocation; disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled && mLocationSource != null) {
            if (enabled) {
                mLocationSource.activate(mMyLocationListener);
            } else {
                mLocationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Location getMyLocation() {
        return mMyLocation;
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    /** Every touch goes to the touch listener; a tap that ends near a marker clicks it. */
    void onTouch(MotionEvent event) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP || mMarkerClickListener == null) {
            return;
        }
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                android.graphics.Point point = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(point.x - event.getX(), point.y - event.getY()) <= TAP_SLOP_PX) {
                    mMarkerClickListener.onMarkerClick(marker);
                    return;
                }
            }
        }
    }
}
