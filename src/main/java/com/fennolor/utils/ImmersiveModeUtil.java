/*
 * Hides the status and navigation bars with sticky immersive flags, but only on displays whose
 * real size is larger than the usable size, which is taken as the sign of an on-screen navigation
 * bar. start installs a system-UI visibility listener and a soft-keyboard observer, then applies
 * the mode at once. onResume applies it again after one second. The listener applies the mode
 * whenever the visibility changes while the window has focus, and the observer applies it when the
 * keyboard hides.
 */
package com.fennolor.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;

public class ImmersiveModeUtil {

    // 是否可以修改全屏状态
    private static boolean canSet(Activity activity) {
        return hasNavigationBar(activity);
    }

    //判断是否有虚拟按键
    private static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        // Taking the larger side of each size makes the test work in either orientation; for
        // example, a real size of 1080x2340 against a usable size of 1080x2214 gives 2340 > 2214,
        // so a bar is assumed.
        int realHeight = Math.max(realSize.y, realSize.x);
        Point size = new Point();
        display.getSize(size);
        int contentHeight = Math.max(size.y, size.x);
        return realHeight > contentHeight && contentHeight != 0 && realHeight != 0;
    }


    public static void onResume(final Activity activity) {
        if (activity == null)
            return;
        // 延迟1s再设置沉浸模式
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMode(activity);
            }
        }, 1000);
    }


    static void setMode(Activity activity) {
        if (canSet(activity)) {
            int systemUI = activity.getWindow().getDecorView().getSystemUiVisibility();
            int oldSystemUI = systemUI;
            // XOR runs only when the bit is clear, so each of these steps can only set a flag and
            // never clears one already set.
            if ((systemUI & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                systemUI ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if ((systemUI & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                systemUI ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if ((systemUI & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0)
                systemUI ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if ((systemUI & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0)
                systemUI ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            if ((systemUI & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) == 0)
                systemUI ^= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if ((systemUI & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == 0)
                systemUI ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Skipping the write when all flags were already set lets the visibility listener's
            // call to setMode end without another change.
            if (oldSystemUI != systemUI)
                activity.getWindow().getDecorView().setSystemUiVisibility(systemUI);
        }
    }

    private static View.OnSystemUiVisibilityChangeListener getVisibilityChangeListener(final Activity activity) {
        return new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Without focus the mode is not forced, for example while a dialog holds the
                // focus.
                if (activity != null && activity.hasWindowFocus()) {
                    setMode(activity);
                }
            }
        };
    }

    private static void setUiVisibleListener(final Activity activity) {
        View.OnSystemUiVisibilityChangeListener listener = getVisibilityChangeListener(activity);
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
        // The observer is not stored, but it stays alive because its layout listener, held by the
        // view tree, references it.
        new SoftKeyboardObserver(activity).setListener(new SoftKeyboardVisibleListener() {
            @Override
            public void onShow() {
                //软键盘显示时不设置沉浸模式
            }

            @Override
            public void onHide() {
                //软键盘隐藏后重新设置沉浸模式
                setMode(activity);
            }
        });
    }

    // 初始化沉浸模式的入口
    public static void start(Activity activity) {
        if (activity == null)
            return;
        // Each call adds another keyboard observer, while the visibility listener replaces any
        // earlier one.
        setUiVisibleListener(activity);
        setMode(activity);
    }

}
