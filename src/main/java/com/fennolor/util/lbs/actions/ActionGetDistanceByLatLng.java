/*
 * Computes the distance between two coordinate pairs from the parameters. Two LBSLatLng objects
 * are handed to the engine manager, and the resulting double is returned as a string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionGetDistanceByLatLng  implements LBSActionImplInterface{
    @Override
    public String action(Activity act, Map<String, String> params) {
        String positionLat1;
        String positionLng1;
        String positionLat2;
        String positionLng2;
        positionLat1 = params.get("positionLat1");
        positionLng1 = params.get("positionLng1");
        positionLat2 = params.get("positionLat2");
        positionLng2 = params.get("positionLng2");
        // All four coordinates must be present. Any empty one returns "0.0" at once, the same text
        // a parse failure produces.
        if(LuaUIUtil.isStringEmpty(positionLat1)
                ||LuaUIUtil.isStringEmpty(positionLng1)
                ||LuaUIUtil.isStringEmpty(positionLat2)
                ||LuaUIUtil.isStringEmpty(positionLng2)){
            return "0.0";
        }

        double dis = 0;
        try {
            double dlat = Double.parseDouble(positionLat1);
            double dlng = Double.parseDouble(positionLng1);
            double dlat2 = Double.parseDouble(positionLat2);
            double dlng2 = Double.parseDouble(positionLng2);
            dis = LBSEngineAPIManager.getInstance().getDistanceByLatLng(new LBSLatLng(dlat, dlng), new LBSLatLng(dlat2,dlng2));

        } catch (Exception e) {
            e.printStackTrace();
            return "0.0";
        }

        // Concatenating a double uses Java's default formatting, so 1234.5 becomes "1234.5", while
        // values of ten million or more switch to forms like "1.0E7".
        return "" + dis;
    }

}
