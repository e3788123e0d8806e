/*
 * Converts a latitude and longitude from the parameters into a screen point through the engine
 * manager and returns it as "x@y", for example "540@960".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionConvertLatLng2Screen implements LBSActionImplInterface{
    @Override
    public String action(Activity act, Map<String, String> params) {
        String positionLat ;
        String positionLng ;
        positionLat = params.get("positionLat");
        positionLng = params.get("positionLng");
        // "-1@-1" is the answer for empty input, for a parse failure, and for a null point from
        // the engine manager.
        if(LuaUIUtil.isStringEmpty(positionLat)
                || LuaUIUtil.isStringEmpty(positionLng)){
            return "-1@-1";
        }
        try {
            double dlat = Double.parseDouble(positionLat);
            double dlng = Double.parseDouble(positionLng);
            Point ptscr = LBSEngineAPIManager.getInstance().convertLatLng2Screen(new LBSLatLng(dlat,dlng));
            // Point fields are ints, so the result never has a decimal part.
            if(ptscr != null){
                return ptscr.x + "@" + ptscr.y;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1@-1";
    }

}
