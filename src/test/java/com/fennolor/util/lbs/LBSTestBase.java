package com.fennolor.util.lbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennolor.luaui.LuaUILogUtil;
import com.fennolor.util.lbs.actions.LBSLuaInterface;
import com.seldenia.StartTest;
import com.unity3d.player.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the activity as the program does and lets a test call the map feature as Lua does. */
public abstract class LBSTestBase {
    ActivityController<? extends Activity> controller;
    Activity activity;

    /** What the host sets before the activity starts. */
    void configure() throws Exception {
    }

    @Before
    public void start() throws Exception {
        configure();
        LBSLogUtil.setDebug(false);
        LuaUILogUtil.setDebug(false);
        controller = StartTest.start();
        activity = controller.get();
        action("init");
        idle();
    }

    @After
    public void stop() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static String action(String name, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return LBSLuaInterface.action(name, params);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events that reached the game under this name, each as "{key=value, ...}". */
    static List<String> events(String name) {
        List<String> found = new ArrayList<String>();
        String prefix = "LBSLuaInterface.onAction " + name + " ";
        for (String line : NativeCalls.lines()) {
            if (line.startsWith(prefix)) {
                found.add(line.substring(prefix.length()));
            }
        }
        return found;
    }

    /** The keys and values of the last event under this name, or null. */
    static Map<String, String> lastEvent(String name) {
        List<String> found = events(name);
        if (found.isEmpty()) {
            return null;
        }
        Map<String, String> keys = new HashMap<String, String>();
        String text = found.get(found.size() - 1);
        for (String pair : text.substring(1, text.length() - 1).split(", ")) {
            String[] keyValue = pair.split("=", 2);
            keys.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return keys;
    }

    View mapView() {
        return LBSEngineAPIManager.getInstance().mLBSMapView.getView();
    }

    /** A solid PNG file of that colour, as Lua names images. */
    String png(int color, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    void showDialog() {
        action("showMapDialog", "bShow", "true");
        idle();
    }

    /** A finger put down and lifted at x, y of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The screen point Lua is given for a position, as {x, y}. */
    static int[] screenPoint(String lat, String lng) {
        String[] xy = action("convertLatLng2Screen", "positionLat", lat, "positionLng", lng).split("@");
        return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
    }

    /** A fix as the device's location provider reports it. */
    void pushFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }
}
