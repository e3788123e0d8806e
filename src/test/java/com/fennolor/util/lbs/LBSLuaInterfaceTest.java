/*
 * Calls the location feature through LBSLuaInterface.action as the game does, after LBSTestBase
 * has started the launcher, sent init and run the main looper. Tests read the LBSEngineAPIManager
 * singleton's dialog and map view fields, or the log, toast and started-intent shadows, to see
 * what an action did. Actions that post to the main thread need idle() before anything is checked.
 */
package com.fennolor.util.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.seldenia.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LBSLuaInterfaceTest extends LBSTestBase {

    @Test
    public void initBuildsTheHiddenMapDialogThatShowsAndDestroyTearsItDown() {
        // setUp's init must have sent exactly one onInit event to the game.
        assertEquals(1, events("onInit").size());
        Dialog dialog = LBSEngineAPIManager.getInstance().mMapDialog;
        // Init builds the dialog hidden. showMapDialog with bShow true shows it once the looper
        // runs, with the map view as the first child of its parent.
        assertFalse(dialog.isShowing());
        showDialog();
        assertTrue(dialog.isShowing());
        assertSame(mapView(), ((ViewGroup) mapView().getParent()).getChildAt(0));
        action("showMapDialog", "bShow", "false");
        idle();
        assertFalse(dialog.isShowing());

        // destroy answers an empty string and clears mMapDialog, so a later show request leaves
        // the old dialog hidden.
        assertEquals("", action("destroy"));
        showDialog();
        assertFalse(dialog.isShowing());
        assertNull(LBSEngineAPIManager.getInstance().mMapDialog);
    }

    @Test
    public void theActivityHandsItsLifecycleToTheMap() {
        MapView map = (MapView) mapView();
        // setUp leaves the activity resumed, and each later lifecycle step reaches the map before
        // the assertion reads its state.
        assertEquals("onResume", map.state);
        controller.pause();
        assertEquals("onPause", map.state);
        controller.resume();
        assertEquals("onResume", map.state);
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        assertEquals("onDestroy", map.state);
        // Destroying the activity also drops the manager's map view reference.
        assertNull(LBSEngineAPIManager.getInstance().mLBSMapView);
    }

    @Test
    public void anAppWithoutMetaDataGetsTheAMap() {
        // setUp's activity is torn down first, and @After then tears down the restarted one.
        controller.pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        controller = StartTest.start();
        activity = controller.get();
        // With the application's metaData removed, the restarted app falls back to
        // LBSGaodeMapView.
        assertTrue(LBSEngineAPIManager.getInstance().mLBSMapView instanceof LBSGaodeMapView);
    }

    @Test
    public void logsAreSwitchedByLuaAndMissingParametersOrUnknownNamesAnswerEmpty() {
        // setUp turns logging off, so a missing parameter and an unknown action both answer an
        // empty string and log nothing under LBSSDK.
        assertEquals("", action("addUIView", "viewName", "panel"));
        assertEquals("", action("nope"));
        assertTrue(ShadowLog.getLogsForTag("LBSSDK").isEmpty());

        action("setLBSLog", "bLog", "true");
        assertEquals("", action("addUIView", "viewName", "panel"));
        assertEquals("", action("nope"));
        // Once setLBSLog is on, the same calls log in order: the parameter error first, then the
        // unsupported action at ERROR level.
        assertEquals("action addUIView params error", ShadowLog.getLogsForTag("LBSSDK").get(0).msg);
        assertEquals("unsupported action by lbs api", ShadowLog.getLogsForTag("LBSSDK").get(1).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("LBSSDK").get(1).type);

        action("setUILog", "bLog", "false");
        action("addUIView", "viewName", "panel", "uiType", "GUI", "posx", "0", "posy", "0", "width", "9", "height", "9");
        // setUILog is separate from setLBSLog: while it is off, a complete addUIView logs nothing
        // under LuaUI.
        assertTrue(ShadowLog.getLogsForTag("LuaUI").isEmpty());
        action("setUILog", "bLog", "true");
        action("addUIView", "viewName", "other", "parentName", "panel", "uiType", "GUI", "posx", "0", "posy", "0",
                "width", "9", "height", "9");
        assertEquals("add view 2 under 1", ShadowLog.getLogsForTag("LuaUI").get(0).msg);
    }

    @Test
    public void flashTipToastsShortOrLong() {
        action("flashTip", "message", "Saved");
        // The toast is posted, so the looper must run before the shadow sees it. Without
        // bShowLongTime the toast is short.
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        action("flashTip", "message", "Far away", "bShowLongTime", "true");
        idle();
        assertEquals("Far away", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void startActivityLaunchesTheIntentWithItsExtras() {
        assertEquals("true", action("startActivity", "intent", Intent.ACTION_VIEW, "uri", "geo:39.9,116.4",
                "packageName", "com.example.maps", "className", "com.example.maps.Route", "mode", "walk"));
        // The launched intent carries the action, the uri as data, the class name, and the extra
        // key mode as a string extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("geo:39.9,116.4", started.getDataString());
        assertEquals("com.example.maps.Route", started.getComponent().getClassName());
        assertEquals("walk", started.getStringExtra("mode"));
        // Without the intent parameter the action answers false.
        assertEquals("false", action("startActivity", "uri", "geo:0,0"));
    }
}
