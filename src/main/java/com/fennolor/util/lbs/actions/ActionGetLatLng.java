/*
 * Returns the engine manager's current position as "latitude@longitude"; the parameters are not
 * used.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSConstant;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.Map;

public class ActionGetLatLng implements LBSActionImplInterface{
    @Override
    public String action(Activity act, final Map<String, String> params) {
        LBSLatLng latLng = LBSEngineAPIManager.getInstance().getLatLng();
        String result;
        if(null == latLng){
            // When no position is available, the LBSConstant invalid latitude and longitude are
            // joined the same way, so the reply keeps its two-part shape.
            result = LBSConstant.INVALID_LATITUDE + "@" + LBSConstant.INVALID_LONGITUDE;
        }else{
            result = latLng.latitude + "@" + latLng.longitude;
        }
        return result;
    }
}
