/*
 * Runs the same LBS commands with the manifest meta-data lbs.map.type set to GoogleMap, so the
 * engine's map view is an LBSGoogleMapView. The location tests follow three paths: the runtime
 * permission request, a restarted activity whose Play services client has not yet connected, and
 * activity pause, resume and destroy. At each step they count the LocationManager listeners. The
 * last test reads the Google map's state through the view's mMap field and taps the map view to
 * check onClickView for a marker and for the bare map. It then times an animated camera move.
 */
package com.fennolor.util.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.seldenia.ZLPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

/** The same feature on Google Maps, chosen by the manifest's meta-data lbs.map.type. */
@RunWith(RobolectricTestRunner.class)
public class LBSGoogleMapTest extends LBSTestBase {

    /**
     * Writes lbs.map.type into the application's meta-data through the package manager shadow; the
     * instanceof check in the first test depends on this being in place before the map view is
     * chosen.
     */
    @Override
    void configure() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("lbs.map.type", "GoogleMap");
    }

    /**
     * Counts the listeners registered with the location service shadow, the measure every location
     * test here relies on.
     */
    private int listeners() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(manager).getLocationUpdateListeners().size();
    }

    @Test
    public void locationAsksForThePermissionAndFollowsTheFixesOnceGranted() {
        assertTrue(LBSEngineAPIManager.getInstance().mLBSMapView instanceof LBSGoogleMapView);
        // Without the permission, startLocation asks for ACCESS_FINE_LOCATION with request code 20
        // and registers no listener yet.
        action("startLocation", "locationInterval", "1000");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(20, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals(0, listeners());

        // One listener appears after the grant and the result callback with the same code 20 have
        // both been delivered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(20, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, listeners());
        pushFix(51.5, -0.12);
        Map<String, String> fix = lastEvent("onLocationChanged");
        assertEquals("51.5", fix.get("latitute"));
        assertEquals("-0.12", fix.get("longitude"));
        assertEquals("51.5@-0.12", action("getLatLng"));
        // Recentring on the fix reports zoom 10.0 once the looper has run.
        action("relocationToMyPosition");
        idle();
        assertEquals("10.0", action("getMapCurrentZoomLevel"));

        // Pausing the activity removes the listener and resuming restores it; stopLocation then
        // removes it again.
        controller.pause();
        assertEquals(0, listeners());
        controller.resume();
        assertEquals(1, listeners());
        action("stopLocation");
        assertEquals(0, listeners());
    }

    /** The launcher started anew, Lua's init done before Play services have connected. */
    private void restartUnconnected() {
        // The old activity goes through pause, stop and destroy before a fresh one is built and
        // resumed; init runs before the permission is granted.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).create().start().postCreate(null).resume();
        activity = controller.get();
        action("init");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void locationAskedForBeforeTheServicesConnectFollowsStopsAndTheActivity() {
        // A stop issued before the looper runs is expected to win, so after idling no listener is
        // registered even though startLocation came first.
        restartUnconnected();
        action("startLocation", "locationInterval", "1000");
        action("stopLocation");
        idle();
        assertEquals(0, listeners());

        // Left alone, the deferred start registers one listener once the looper runs, and that
        // listener then follows pause and resume.
        restartUnconnected();
        action("startLocation", "locationInterval", "1000");
        idle();
        assertEquals(1, listeners());
        controller.pause();
        assertEquals(0, listeners());
        controller.resume();
        assertEquals(1, listeners());
        // The current client exists while the activity lives and is null after destroy.
        assertNotNull(GoogleApiClient.current());
        controller.pause().stop().destroy();
        assertNull(GoogleApiClient.current());
    }

    @Test
    public void markersAndTheMapAnswerTapsAndTheCameraReportsTheEndOfAMove() throws Exception {
        GoogleMap map = ((LBSGoogleMapView) LBSEngineAPIManager.getInstance().mLBSMapView).mMap;
        showDialog();
        action("changeCameraPosition", "targetLat", "51.5", "targetLng", "-0.12", "zoom", "12", "tilt", "0",
                "bearing", "0");
        // The camera is at zoom 12, so a maximum of 11 pulls the reported level down to 11.0.
        action("setMapMaxZoomLevel", "level", "11");
        action("setMapGestureEnabled", "gestureType", "rotate", "bEnable", "false");
        action("setShowBuildingEnabled", "bEnable", "false");
        idle();
        assertEquals("11.0", action("getMapCurrentZoomLevel"));
        assertEquals(false, map.getUiSettings().rotateGestures);
        assertEquals(false, map.buildings);

        action("addMapMarker", "positionLat", "51.51", "positionLng", "-0.1", "viewName", "flag", "iconNum", "1",
                "imgStr1", png(Color.RED, "red"));
        assertEquals(1, map.markers.size());
        // A tap at the marker's projected point gives a MarkerView click named flag with
        // action_unknown. A tap at (3, 4), away from the marker, reports the Map with an empty
        // name, action_down and action_rawX 3.0.
        int[] point = screenPoint("51.51", "-0.1");
        String[] back = action("convertScreen2LatLng", "pointx", String.valueOf(point[0]), "pointy",
                String.valueOf(point[1])).split("@");
        assertEquals(51.51, Double.parseDouble(back[0]), 0.001);
        tap(mapView(), point[0], point[1]);
        Map<String, String> click = lastEvent("onClickView");
        assertEquals("flag", click.get("viewName"));
        assertEquals("MarkerView", click.get("viewType"));
        assertEquals("action_unknown", click.get("actionType"));
        tap(mapView(), 3, 4);
        click = lastEvent("onClickView");
        assertEquals("", click.get("viewName"));
        assertEquals("Map", click.get("viewType"));
        assertEquals("action_down", click.get("actionType"));
        assertEquals("3.0", click.get("action_rawX"));

        // The end-of-move event and the new target are checked after the looper has run and the
        // given 300 ms have passed.
        action("moveCamera", "targetLat", "48.85", "targetLng", "2.35", "zoom", "9", "durationMs", "300");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("finish", lastEvent("onMoveCamera").get("result"));
        assertEquals(48.85, map.camera.target.latitude, 0);
        // removeMarker takes effect after the looper runs, leaving the Google map with no markers.
        action("removeMarker", "viewName", "flag");
        idle();
        assertTrue(map.markers.isEmpty());
    }
}
