/*
 * Declares the map surface the LBS layer drives: camera and zoom control, markers and overlays
 * (circles, arrows, polygons, polylines, ground overlays, arcs, text), location updates,
 * coordinate conversion, gesture and building flags, and Activity lifecycle hooks. In this class
 * those members return a fixed default or do nothing, and no state is kept between calls. The only
 * logic is the pair of hit tests. They fetch the view through getView() and compare a point with
 * its rectangle, so they follow whatever view getView() yields and answer false while it is null,
 * as it is here.
 */
package com.fennolor.util.lbs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public class  LBSMapView {

    public boolean relocationToMyPosition() {
        return false;
    }

    public void changeCameraPosition(LBSLatLng position, float zoom, float tilt, float bearing) {

    }

    public void moveCamera(LBSLatLng position, float zoom, final long duration, final CompleteCallback completeCallback) {

    }

    public void setMinZoomLevel(float zoomLevel) {
    }


    public void setMaxZoomLevel(float zoomLevel) {
    }


    public void clear() {
    }


    /**
     * Returns null as the marker id in this class; updateMarkerBackground and removeMarker take
     * that id, so a caller holding null has no marker to address.
     */
    public String addMarker(LBSMapMarker options) {
        return null;
    }

    public void updateMarkerBackground(String markerId, Bitmap bitmap){

    }

    public void removeMarker(String markerId){}

    public void addCircle(LBSLatLng centerPoint, float radius, float width, int fillColor, int strokeColor, float zIndex){}

    public void addNavigateArrow(List<LBSLatLng> points, int color, float width, float zIndex){}

    public void addPolygon(List points, float borderWidth, int strokeColor, int fillColor, float zIndex){}

    public void addPolyline(List points, List arrowPoints, float width, float zIndex, boolean isDotLine, boolean isGaussianBlur){}

    public void addGroundOverlay(LBSLatLng position, float width, float height, Bitmap icon, float aspectRatio, float zIndex){}


    public void addArc(LBSLatLng p0, LBSLatLng p1, int color, float width, float zIndex){}

    public void addText(LBSLatLng position, float rotate, String text, int backColor, int fontColor, int size, Typeface fontStyle){}

    public void registerOnMarkerClickListener(final LBSOnMarkerCallback callback) {
    }

    public void registerLocationChangedCallback(LBSOnLocationChangedCallback callback) {

    }

    public void startLocation(long intervalTime) {

    }

    public void stopLocation() {

    }

    public float getDistanceByLatLng(LBSLatLng from, LBSLatLng to) {
        return 0;
    }

    /**
     * Gives -1 here rather than a zoom level, so callers see a negative value instead of 0.
     */
    public float getCurrentZoomLevel() {
        return  -1;
    }

    public  Point convertLatLng2Screen(LBSLatLng latLng){
        return null;
    }

    public LBSLatLng convertScreen2LatLng(Point point){
        return null;
    }

    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults){

    }

    public LBSLatLng getLatLng(){
        return null;
    }

    public void registerOnMapTouchListener(LBSOnMapTouchCallback callback) {
    }

    public void setGesturesEnabled(int type,boolean enable){
    }

    public void setShowBuildingEnabled(boolean show){
    }

    public View getView(){
        return null;
    }

    /**
     * Compares a screen-coordinate point with the view's rectangle from getLocationOnScreen. Edges
     * count as inside: a 300x400 view at (100,200) accepts x from 100 to 400 and y from 200 to
     * 600.
     */
    public boolean isInViewBoundByScreen(Point point){
        View view = getView();
        if(view != null){
            // getLocationOnScreen fills this two-slot array with x first, then y.
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            if(
                    point.x >= location[0] &&
                            point.x <= (location[0] + view.getWidth()) &&
                            point.y >= location[1] &&
                            point.y <= (location[1] + view.getHeight())){
                return true;
            }
        }
        return false;
    }

    /**
     * Same test in window coordinates through getLocationInWindow, so the point must be measured
     * from the window's origin, which differs from the screen origin whenever the window itself is
     * offset on screen.
     */
    public boolean isInViewBoundByWindow(Point point){
        View view = getView();
        if(view != null){
            int[] location = new int[2];
            view.getLocationInWindow(location);

            if(
                    point.x >= location[0] &&
                            point.x <= (location[0] + view.getWidth()) &&
                            point.y >= location[1] &&
                            point.y <= (location[1] + view.getHeight())){
                return true;
            }
        }
        return false;
    }

    /**
     * Lifecycle hooks named after the Activity callbacks; each does nothing in this class.
     */
    public void onCreate(Bundle savedInstanceState){

    }

    public void onDestroy(){

    }

    public void onSaveInstanceState(Bundle outState){

    }

    public void onLowMemory(){

    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void onPause(){

    }

    public void onResume() {

    }

    public void setVisibility(int visibility) {

    }
}
