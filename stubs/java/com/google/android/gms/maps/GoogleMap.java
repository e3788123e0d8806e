/*
 * Stand-in for Google Play services maps, which can't be had here: the map. It keeps what it is
 * given (markers, camera, zoom limits, settings), reports the camera idle after each move, ends an
 * animation after its time on the main looper, projects with Projection's plain mapping, and turns
 * a tap into a marker click when near a marker, else into a map click.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google Maps, it draws nothing and matches a tap by a fixed 40-pixel radius around each
 * marker's point, not by the marker's drawn icon.
 */
public class GoogleMap {
    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public float minZoom = 2;
    public float maxZoom = 21;
    public boolean buildings = true;

    private static final int DEFAULT_ANIMATION_MS = 250;
    private static final int TAP_SLOP_PX = 40;
    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnCameraIdleListener mCameraIdleListener;
    private int mLastMarkerId;

    GoogleMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (mLastMarkerId++), options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
        afterMove(null, 0);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The camera jumps to its end before the delay and onCancel is never called, whereas
        // Google Maps moves it gradually and calls onCancel when another move interrupts.
        setCamera(update.apply(camera));
        afterMove(callback, durationMs);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mView.getWidth(), mView.getHeight());
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        setCamera(camera);
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        setCamera(camera);
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildings = enabled;
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private void afterMove(final CancelableCallback callback, int durationMs) {
        mMain.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                if (mCameraIdleListener != null) {
                    mCameraIdleListener.onCameraIdle();
                }
            }
        }, durationMs);
    }

    /** A tap that ends near a marker clicks it; any other tap clicks the map. */
    void onTouch(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point point = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(point.x - event.getX(), point.y - event.getY()) <= TAP_SLOP_PX) {
                if (mMarkerClickListener != null) {
                    // The listener's return value is ignored; Google Maps, given false, goes on to
                    // centre the camera on the marker and show its info window.
                    mMarkerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
    }
}
