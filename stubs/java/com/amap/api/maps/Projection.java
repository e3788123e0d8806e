/*
 * Stand-in for the AMap (Gaode) map SDK, which can't be had here: a plain invertible projection.
 * The camera's target is the view's centre and a degree is 256 * 2^zoom / 360 pixels both ways.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition mCamera;
    private final double mScale;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mScale = 256 * Math.pow(2, camera.zoom) / 360;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mWidth / 2.0 + (latLng.longitude - mCamera.target.longitude) * mScale),
                (int) Math.round(mHeight / 2.0 - (latLng.latitude - mCamera.target.latitude) * mScale));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(mCamera.target.latitude - (point.y - mHeight / 2.0) / mScale,
                mCamera.target.longitude + (point.x - mWidth / 2.0) / mScale);
    }
}
