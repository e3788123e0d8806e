/*
 * Maps a screen point back to geographic coordinates. pointx and pointy are parsed, truncated to
 * int and given to the engine manager, and the LBSLatLng it returns comes back as
 * "latitude@longitude".
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionConvertScreen2LatLng implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String pointx;
        String pointy;
        pointx = params.get("pointx");
        pointy = params.get("pointy");
        if(LuaUIUtil.isStringEmpty(pointx)
                ||LuaUIUtil.isStringEmpty(pointy)){
            return "-1@-1";
        }

        try {
            Point ptClick = new Point((int)Double.parseDouble(pointx),(int)Double.parseDouble(pointy));
            LBSLatLng latLng= LBSEngineAPIManager.getInstance().convertScreen2LatLng(ptClick);
            if(latLng != null){
                return latLng.latitude + "@" + latLng.longitude;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1@-1";
    }

}
