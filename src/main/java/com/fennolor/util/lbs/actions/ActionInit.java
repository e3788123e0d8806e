/*
 * Starts the map engine and wires its events to Lua. On the activity's UI thread it calls init on
 * the engine manager, registers a touch listener that reports non-move touches as "onClickView"
 * and a location listener that reports positions as "onLocationChanged", and then sends "onInit".
 * Every event reaches Lua through LBSLuaInterface.onAction with a map of string values.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.view.MotionEvent;

import com.fennolor.util.lbs.LBSConstant;
import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLatLng;
import com.fennolor.util.lbs.LBSLogUtil;
import com.fennolor.util.lbs.LBSOnLocationChangedCallback;
import com.fennolor.util.lbs.LBSTouchData;
import com.fennolor.util.lbs.LBSUIOnTouchCallback;

import java.util.HashMap;
import java.util.Map;

public class ActionInit implements LBSActionImplInterface {
    // Touch action codes: 0 = down, 2 = move, 1 = up
    final String getActionName(LBSTouchData touch) {
        String sAction = "action_unknown";
        if (null == touch) {
            return sAction;
        }
        if (touch.getAction() == MotionEvent.ACTION_DOWN) {
            sAction = "action_down";
        } else if (touch.getAction() == MotionEvent.ACTION_MOVE) {
            sAction = "action_move";
        } else if (touch.getAction() == MotionEvent.ACTION_UP) {
            sAction = "action_up";
        }
        return sAction;
    }

    @Override
    public String action(final Activity act, Map<String, String> params) {
        // A null activity skips the whole setup, so no onInit event is ever sent.
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LBSEngineAPIManager.getInstance().init();
                    LBSEngineAPIManager.getInstance().setOnClickCallbackListener(new LBSUIOnTouchCallback() {
                        @Override
                        public void onTouch(String viewName, String viewType, LBSTouchData touch) {
                            // Move events are dropped, so Lua receives only down, up and unknown
                            // touches rather than a stream of drags.
                            if (getActionName(touch).equals("action_move")) {
                                return;
                            }
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("viewName", viewName);
                            param.put("viewType", viewType);
                            param.put("actionType", getActionName(touch));
                            // Raw coordinates are added only for a non-null touch. For a null
                            // touch, Lua gets actionType "action_unknown" with no action_rawX or
                            // action_rawY keys.
                            if (touch != null) {
                                param.put("action_rawX", String.valueOf(touch.getRawX()));
                                param.put("action_rawY", String.valueOf(touch.getRawY()));
                            }
                            LBSLuaInterface.onAction("onClickView", param);
                        }

                    });
                    LBSEngineAPIManager.getInstance().setOnLocationChangedCallback(new LBSOnLocationChangedCallback() {
                        @Override
                        public void onLocationChanged(LBSLatLng latLng) {
                            HashMap<String, String> param = new HashMap<String, String>();
                            // The keys are "latitute" and "longitude" exactly as written; a null
                            // position sends the LBSConstant invalid values instead.
                            if (latLng != null) {
                                param.put("latitute", String.valueOf(latLng.latitude));
                                param.put("longitude", String.valueOf(latLng.longitude));
                            } else {
                                param.put("latitute", String.valueOf(LBSConstant.INVALID_LATITUDE));
                                param.put("longitude", String.valueOf(LBSConstant.INVALID_LONGITUDE));
                            }
                            LBSLuaInterface.onAction("onLocationChanged", param);
                        }

                    });
                    LBSLogUtil.LogI("LBSn API Manager---------------onInit--------------");
                    // onInit goes out last, after init and both listeners are in place, so Lua
                    // hears of startup only once events can already reach it.
                    HashMap<String, String> param = new HashMap<String, String>();
                    LBSLuaInterface.onAction("onInit", param);
                }
            });
        }
        return "";
    }

}
