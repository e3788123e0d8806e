/* Stand-in for the AMap (Gaode) map SDK, which can't be had here: the map's controls and gestures, as set. */
package com.amap.api.maps;

/**
 * The flags only record what was set and nothing in this stub reads them, whereas the SDK shows or
 * hides these controls.
 */
public class UiSettings {
    public boolean scaleControls = true;
    public boolean zoomControls = true;
    public boolean myLocationButton;
    public boolean scrollGestures = true;
    public boolean zoomGestures = true;
    public boolean tiltGestures = true;
    public boolean rotateGestures = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
