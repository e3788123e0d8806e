/*
 * Exercises the LBS engine's map commands against the map view the base setup provides, which here
 * is an AMap MapView. Each action call passes a command name followed by alternating key and value
 * strings. The tests check both the returned strings and the recorded Lua events. Overlays are
 * checked in AMap's overlays list, whose indices follow the order of the add commands. Location
 * tests grant or withhold the fine-location permission, push fixes and inspect Robolectric's
 * LocationManager shadow, while camera tests advance the main looper to time the end-of-move
 * event.
 */
package com.fennolor.util.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.TextOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/**
 * Relies on mapView() being an AMap MapView; map() casts to it and would throw a
 * ClassCastException for any other view.
 */
@RunWith(RobolectricTestRunner.class)
public class LBSGaodeMapTest extends LBSTestBase {

    private AMap map() {
        return ((MapView) mapView()).getMap();
    }

    private LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void overlaysAreAddedRemovedAndCleared() throws Exception {
        // Adds one overlay of each kind in a fixed order, so indices 0 to 3 below are the circle,
        // the arrow, the text and the marker.
        action("addMapCircle", "centerLat", "39.9", "centerLng", "116.4", "radius", "500", "width", "3", "fillColor",
                String.valueOf(Color.RED), "strokeColor", String.valueOf(Color.BLUE));
        // Points are given as pointxN/pointyN pairs counted by pointNum, and the assertions read
        // pointx as latitude and pointy as longitude; for example, pointy2 116.45 becomes the
        // second point's longitude.
        action("addMapMavigateArrow", "pointNum", "2", "color", String.valueOf(Color.GREEN), "width", "5",
                "pointx1", "39.9", "pointy1", "116.4", "pointx2", "39.95", "pointy2", "116.45");
        action("addMapText", "positionLat", "39.9", "positionLng", "116.4", "rotate", "15", "text", "Here",
                "backColor", String.valueOf(0x80FFFFFF), "fontColor", String.valueOf(Color.BLACK), "fontSize", "12",
                "fontName", "serif");
        // iconNum 1 means a single imgStr1 PNG, which is checked later by sampling pixel (1,1) of
        // the marker's first icon.
        action("addMapMarker", "positionLat", "39.9", "positionLng", "116.4", "viewName", "flag", "iconNum", "1",
                "imgStr1", png(Color.RED, "red"), "title", "Flag", "zIndex", "3");
        CircleOptions circle = (CircleOptions) map().overlays.get(0);
        assertEquals(Color.RED, circle.fillColor);
        assertEquals(Color.BLUE, circle.strokeColor);
        assertEquals(500, circle.radius, 0);
        NavigateArrowOptions arrow = (NavigateArrowOptions) map().overlays.get(1);
        assertEquals(2, arrow.points.size());
        assertEquals(116.45, arrow.points.get(1).longitude, 0);
        assertEquals(Color.GREEN, arrow.topColor);
        TextOptions text = (TextOptions) map().overlays.get(2);
        assertEquals("Here", text.text);
        assertEquals(12, text.fontSize);
        // String.valueOf(0x80FFFFFF) is a negative decimal string, and the test expects the same
        // int back, so the alpha byte survives parsing.
        assertEquals(0x80FFFFFF, text.backgroundColor);
        Marker marker = (Marker) map().overlays.get(3);
        assertEquals("Flag", marker.options.title);
        assertEquals(Color.RED, marker.getIcons().get(0).getBitmap().getPixel(1, 1));

        // The test expects a one-point arrow and a second marker under the already used name flag
        // to leave the overlay count at 4.
        action("addMapMavigateArrow", "pointNum", "1", "color", "0", "width", "5", "pointx1", "1", "pointy1", "2");
        action("addMapMarker", "positionLat", "1", "positionLng", "2", "viewName", "flag", "iconNum", "1",
                "imgStr1", png(Color.RED, "red"));
        assertEquals(4, map().overlays.size());
        // removeMarker drops only the named marker, leaving 3 overlays, and clearMap then empties
        // the list.
        action("removeMarker", "viewName", "flag");
        assertEquals(3, map().overlays.size());
        action("clearMap");
        assertTrue(map().overlays.isEmpty());
    }

    @Test
    public void locationFixesReachLuaUntilStopped() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("360.0@360.0", action("getLatLng"));
        action("startLocation", "locationInterval", "1000");
        // A locationInterval of 1000 is expected as a 2000 ms GPS request, so the registered
        // interval is twice the Lua value.
        assertEquals(2000, shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0)
                .getIntervalMillis());
        pushFix(39.9, 116.4);
        // Fix events carry the coordinates as strings under the keys latitute and longitude, and
        // getLatLng then joins the same values with @.
        Map<String, String> fix = lastEvent("onLocationChanged");
        assertEquals("39.9", fix.get("latitute"));
        assertEquals("116.4", fix.get("longitude"));
        assertEquals("39.9@116.4", action("getLatLng"));

        // Recentring moves the camera target to the last fix and, per the assertions, sets zoom 10
        // and tilt 45.
        action("relocationToMyPosition");
        assertEquals("10.0", action("getMapCurrentZoomLevel"));
        assertEquals(39.9, map().camera.target.latitude, 0);
        assertEquals(45f, map().camera.tilt, 0);

        // stopLocation leaves no listener, and a second startLocation registers exactly one again
        // rather than adding to the old one.
        action("stopLocation");
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        action("startLocation", "locationInterval", "1000");
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void aFailedFixReachesLuaAsTheInvalidPosition() {
        // No permission is granted and no fix is pushed here, yet after idling the test expects an
        // onLocationChanged event with 360.0 for both coordinates.
        action("startLocation", "locationInterval", "5000");
        idle();
        Map<String, String> fix = lastEvent("onLocationChanged");
        assertEquals("360.0", fix.get("latitute"));
        assertEquals("360.0", fix.get("longitude"));
        assertEquals("360.0@360.0", action("getLatLng"));
        // Recentring on the invalid position still sets zoom 10 but leaves the camera target
        // latitude at 0 instead of 360.
        action("relocationToMyPosition");
        assertEquals("10.0", action("getMapCurrentZoomLevel"));
        assertEquals(0, map().camera.target.latitude, 0);
    }

    @Test
    public void theCameraMovesWithinTheZoomLimitsAndReportsTheEndOfAMove() {
        // changeCameraPosition applies zoom, tilt and bearing at once, so they can be read without
        // advancing the looper.
        action("changeCameraPosition", "targetLat", "39.9", "targetLng", "116.4", "zoom", "12", "tilt", "30",
                "bearing", "90");
        assertEquals("12.0", action("getMapCurrentZoomLevel"));
        assertEquals(30f, map().camera.tilt, 0);
        assertEquals(90f, map().camera.bearing, 0);

        // zoom 0 keeps the current 12.0 while the target moves at once; onMoveCamera waits for
        // durationMs, so there is none at 400 ms and finish arrives at 500 ms.
        action("moveCamera", "targetLat", "31.2", "targetLng", "121.5", "zoom", "0", "durationMs", "500");
        assertEquals("12.0", action("getMapCurrentZoomLevel"));
        assertEquals(31.2, map().camera.target.latitude, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(lastEvent("onMoveCamera"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("finish", lastEvent("onMoveCamera").get("result"));
        // With durationMs 0, the second end-of-move event arrives within 250 ms, making two in
        // total, and zoom 8 is applied.
        action("moveCamera", "targetLat", "31.2", "targetLng", "121.5", "zoom", "8", "durationMs", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(2, events("onMoveCamera").size());
        assertEquals("8.0", action("getMapCurrentZoomLevel"));

        // The limits clamp later requests: zoom 18 becomes 15.0 and zoom 2 becomes 5.0.
        action("setMapMaxZoomLevel", "level", "15");
        action("setMapMinZoomLevel", "level", "5");
        action("changeCameraPosition", "targetLat", "1", "targetLng", "2", "zoom", "18", "tilt", "0", "bearing", "0");
        assertEquals("15.0", action("getMapCurrentZoomLevel"));
        action("changeCameraPosition", "targetLat", "1", "targetLng", "2", "zoom", "2", "tilt", "0", "bearing", "0");
        assertEquals("5.0", action("getMapCurrentZoomLevel"));

        // Only the zoom and tilt gestures are asserted off; after the pinch call, scroll gestures
        // are still on.
        action("setMapGestureEnabled", "gestureType", "zoom", "bEnable", "false");
        action("setMapGestureEnabled", "gestureType", "tilt", "bEnable", "false");
        action("setMapGestureEnabled", "gestureType", "pinch", "bEnable", "false");
        assertFalse(map().getUiSettings().zoomGestures);
        assertFalse(map().getUiSettings().tiltGestures);
        assertTrue(map().getUiSettings().scrollGestures);
        action("setShowBuildingEnabled", "bEnable", "false");
        assertFalse(map().buildings);
    }

    @Test
    public void screenAndMapPositionsConvertBothWays() {
        showDialog();
        action("changeCameraPosition", "targetLat", "39.9", "targetLng", "116.4", "zoom", "12", "tilt", "0",
                "bearing", "0");
        int[] point = screenPoint("39.91", "116.42");
        // At zoom 12 the world is 256 * 4096 = 1048576 px wide over 360 degrees, so 0.02 degrees
        // east is 0.02 * 1048576 / 360 ≈ 58.25, which rounds to 58 px right of the view's
        // midpoint.
        assertEquals(mapView().getWidth() / 2 + Math.round(0.02 * 256 * 4096 / 360), point[0]);
        // Converting that point back must land within 0.001 degree of the original, and an x that
        // is not a number yields -1@-1.
        String[] back = action("convertScreen2LatLng", "pointx", String.valueOf(point[0]), "pointy",
                String.valueOf(point[1])).split("@");
        assertEquals(39.91, Double.parseDouble(back[0]), 0.001);
        assertEquals(116.42, Double.parseDouble(back[1]), 0.001);
        assertEquals("-1@-1", action("convertScreen2LatLng", "pointx", "x", "pointy", "1"));

        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "@" + screen.heightPixels, action("getScreenSize"));
        // Window bounds reject a negative x, while screen bounds accept widthPixels - 1 but reject
        // a y 10 px below heightPixels.
        assertEquals("true", action("beInViewBoundByWindow", "pointx", "10", "pointy", "10"));
        assertEquals("false", action("beInViewBoundByWindow", "pointx", "-5", "pointy", "10"));
        assertEquals("true", action("beInViewBoundByScreen", "pointx", String.valueOf(screen.widthPixels - 1),
                "pointy", "10"));
        assertEquals("false", action("beInViewBoundByScreen", "pointx", "10", "pointy",
                String.valueOf(screen.heightPixels + 10)));

        // 0.01 degree of longitude at latitude 39.9 is about 111 km * 0.01 * cos 39.9° ≈ 854 m,
        // inside the 855 ± 2 m window.
        float metres = Float.parseFloat(action("getDistanceByLatLng", "positionLat1", "39.9", "positionLng1",
                "116.4", "positionLat2", "39.9", "positionLng2", "116.41"));
        assertEquals(855, metres, 2);
        // With the other three coordinates absent, the distance comes back as 0.0.
        assertEquals("0.0", action("getDistanceByLatLng", "positionLat1", "39.9"));
    }
}
