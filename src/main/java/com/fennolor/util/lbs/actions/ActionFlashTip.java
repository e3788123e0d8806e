/*
 * Shows the message parameter as an Android toast on the activity's UI thread. Nothing is shown
 * when the activity is null or the message is empty.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.widget.Toast;

import com.fennolor.luaui.LuaUIUtil;

import java.util.Map;

public class ActionFlashTip implements LBSActionImplInterface {
    @Override
    public String action(final Activity act, final Map<String, String> params) {
        if(act == null){
            return "";
        }
        final String message;
        message = params.get("message");
        if(LuaUIUtil.isStringEmpty(message)){
            return "";
        }
        final String bShowLongTime = params.get("bShowLongTime");
        // Toasts must be created on the UI thread, so the work is posted there, and the action may
        // return before the toast appears.
        act.runOnUiThread(new Runnable() {
            public void run() {
                if(!LuaUIUtil.isStringEmpty(bShowLongTime)){
                    // Only the exact, case-sensitive string "true" selects the long duration;
                    // "TRUE", "yes" or an absent value all give a short toast.
                    if(bShowLongTime.equals("true")){
                        Toast.makeText(act, message,Toast.LENGTH_LONG).show();
                    }else{
                            Toast.makeText(act, message,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(act, message,Toast.LENGTH_SHORT).show();
                }

            }
        });
        return "";
    }

}
