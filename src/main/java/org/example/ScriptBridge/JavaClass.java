/*
 * Lets native code set and read the brightness of the activity's window. Both calls switch to the
 * UI thread. getBrightness returns nothing itself; the value arrives later in native code through
 * sendScreenBrightness.
 */
package org.example.ScriptBridge;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

public class JavaClass {

    // 由本地代码实现，回传当前屏幕亮度
    public native void sendScreenBrightness(float bright);

    public void setBrightness(final float brightness) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // This overrides brightness only for this window, on a scale from 0 to 1.
                lp.screenBrightness = brightness;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    public void getBrightness() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // A negative value, as WindowManager.LayoutParams defines it, means the window
                // sets no override, and native code receives it unchanged.
                sendScreenBrightness(lp.screenBrightness);
            }
        });
    }

    Activity mActivity = null;

    public JavaClass(Activity act) {
        Log.i("JavaClass", "Constructor called with currentActivity = " + act);
        mActivity = act;
    }


}
