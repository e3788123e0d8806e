/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: a change of the camera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    private final CameraPosition mPosition;
    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        mPosition = position;
        mTarget = target;
        mZoom = zoom;
    }

    /** The camera after this change; a NaN zoom keeps the zoom. */
    CameraPosition apply(CameraPosition from) {
        if (mPosition != null) {
            return mPosition;
        }
        return new CameraPosition(mTarget, Float.isNaN(mZoom) ? from.zoom : mZoom, from.tilt, from.bearing);
    }
}
