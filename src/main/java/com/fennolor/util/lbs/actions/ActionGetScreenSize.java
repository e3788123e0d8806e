/*
 * Asks LuaUIUtil for the activity's screen size and returns its x and y as "x@y", for example
 * "1080@1920", or "-1@-1" when no size comes back.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.graphics.Point;

import com.fennolor.luaui.LuaUIUtil;

import java.util.Map;

public class ActionGetScreenSize implements LBSActionImplInterface {

    @Override
    public String action(Activity act, Map<String, String> params) {
        Point pt = LuaUIUtil.getScreenSize(act);
        if (pt == null) {
            return "-1@-1";
        }
        return pt.x + "@" + pt.y;
    }

}
