/*
 * Repositions the map camera in one step. Target latitude and longitude are parsed as doubles,
 * zoom, tilt and bearing as floats, and all five go to the engine manager with the position
 * wrapped in an LBSLatLng. The result is an empty string whatever happens.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionChangeCameraPosition implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String targetLat;
        String targetLng;
        String zoom;
        String tilt;
        String bearing;
        targetLat = params.get("targetLat");
        targetLng = params.get("targetLng");
        zoom = params.get("zoom");
        tilt = params.get("tilt");
        bearing = params.get("bearing");
        // No emptiness check comes before parsing. An absent key hands null to a parse method, the
        // resulting exception is caught, and the camera stays where it is.
        try {
            double dlat = Double.parseDouble(targetLat);
            double dlng = Double.parseDouble(targetLng);
            float fzoom = Float.parseFloat(zoom);
            float ftilt = Float.parseFloat(tilt);
            float fbearing = Float.parseFloat(bearing);
            LBSEngineAPIManager.getInstance().changeCameraPosition(new LBSLatLng(dlat, dlng),fzoom,ftilt,fbearing);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
