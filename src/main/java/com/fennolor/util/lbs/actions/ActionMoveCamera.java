/*
 * Animates the map camera to a target position and zoom over a duration and reports how it ended
 * to Lua. The report is an "onMoveCamera" event whose "result" is "finish", "failed" or "cancel".
 * The return value is always an empty string, so the outcome is known only through that event.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.CompleteCallback;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;

import java.util.HashMap;
import java.util.Map;

public class ActionMoveCamera implements LBSActionImplInterface{

    @Override
    public String action(Activity act, Map<String, String> params) {
        String targetLat;
        String targetLng;
        String zoom;
        String durationMs;

        targetLat = params.get("targetLat");
        targetLng = params.get("targetLng");
        zoom = params.get("zoom");
        durationMs = params.get("durationMs");
        // No emptiness check is made, so a missing key passes null to a parse method and lands in
        // the catch below.
        try {
            double dlat = Double.parseDouble(targetLat);
            double dlng = Double.parseDouble(targetLng);
            float fzoom = Float.parseFloat(zoom);
            // durationMs must be a whole number: "500.0" fails Long.parseLong and the move is
            // skipped. Any failure here is reported to Lua as "failed".
            long lDur = Long.parseLong(durationMs);
            // Each callback builds a fresh one-entry map, so handlers on the Lua side only need to
            // read "result".
            LBSEngineAPIManager.getInstance().moveCamera(new LBSLatLng(dlat, dlng),fzoom,lDur,new CompleteCallback() {

                @Override
                public void onFinish() {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("result", "finish");
                    LBSLuaInterface.onAction("onMoveCamera", param);
                }

                @Override
                public void onFailed() {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("result", "failed");
                    LBSLuaInterface.onAction("onMoveCamera", param);
                }

                @Override
                public void onCancel() {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("result", "cancel");
                    LBSLuaInterface.onAction("onMoveCamera", param);
                }

            });
        } catch (Exception e) {
            // Exceptions from parsing or from moveCamera itself are reported with the same
            // "failed" result that the engine's own onFailed callback sends.
            e.printStackTrace();
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("result", "failed");
            LBSLuaInterface.onAction("onMoveCamera", param);
        }
        return "";
    }

}
