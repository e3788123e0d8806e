/*
 * Wraps a Google Maps MapView and a fused-location GoogleApiClient behind the LBSMapView
 * interface. The constructor creates the view, requests the map asynchronously and starts
 * connecting the client. Until onMapReady stores mMap, map-dependent calls return early or fall
 * back to the base class. Location requests wait until onConnected builds mLocationRequest. Most
 * map changes are posted to the UI thread through the Activity context, so with any other context
 * they do nothing. Markers are tracked by their Google id for later removal or icon changes, and a
 * cached Projection serves screen and lat/lng conversions; the host must forward its lifecycle and
 * permission-result calls here.
 */
package com.fennolor.util.lbs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Google 地图
 */
public class LBSGoogleMapView extends LBSMapView implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener,
    GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

  /**
   * Last fix from onLocationChanged; while null, getLatLng falls back to the base class and
   * relocationToMyPosition returns false.
   */
  Location mLastLocation; // 位置

  /**
   * Null until onMapReady runs; nearly every map operation checks it and silently returns early.
   */
  GoogleMap mMap;

  private Context mContext;

  private MapView mMapView;

  private LBSOnMapTouchCallback mOnMapTouchCallback; // 地图touch监听

  private LBSOnMarkerCallback mOnMarkerCallback; // Marker点击监听

  private LBSOnLocationChangedCallback mOnLocationChangedCallback; // 位置监听

  private GoogleApiClient mGoogleApiClient;

  /**
   * Keyed by the Google Marker id that addMarker also returns to callers; removeMarker is the only
   * method that deletes entries.
   */
  private Map<String, Marker> mId2MarkerMap = new HashMap<String, Marker>(); // Marker管理

  /**
   * Created in buildLocationRequest once the client connects; startLocation and stopLocation treat
   * null as "not connected yet".
   */
  private LocationRequest mLocationRequest;

  private static final String TAG = "GoogleMapView: ";

  /**
   * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise the
   * answer.
   */
  private static final int PERMISSIONS_REQUEST_LOCATION = 20;

  private static final int REQUEST_CHECK_SETTINGS = 10;

  /**
   * Written on the UI thread by updateProjection; while null, both conversion methods return null.
   */
  Projection mProjection; // 当前地图信息

  private LocationSettingsRequest mLocationSettingsRequest;

  /**
   * Set when startLocation arrives before the API connects, and cleared once replayed or stopped.
   */
  private boolean mIsStartLocationAfterConnect = false;

  /**
   * Marks that updates are wanted: onPause removes them and onResume re-requests them only while
   * this is set, and stopLocation clears it.
   */
  private boolean mIsLocationEnabled = false;

  /**
   * Interval in milliseconds reused by the connect replay, onResume and a permission grant;
   * startLocation only overwrites it when it has to defer.
   */
  private long mLocationInterval = 10000; // 10秒钟


  /**
   * Starts two independent asynchronous paths: getMapAsync later calls onMapReady, and connect
   * later calls onConnected or onConnectionFailed, in either order.
   */
  public LBSGoogleMapView(Context context) {
    mContext = context;
    mMapView = new MapView(context);
    mMapView.getMapAsync(this);
    buildGoogleApiClient(context);
  }

  /**
   * 构建GoogleAPI
   */
  private void buildGoogleApiClient(Context context) {
    // Locks on this, like startLocation, stopLocation and buildLocationRequest, which read the
    // client field under the same lock.
    synchronized (this) {
      mGoogleApiClient =
          new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
              .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
      mGoogleApiClient.connect();
      LBSLogUtil.LogI(TAG + "google api connecting");
    }
  }

  /**
   * 设置定位请求数据
   */
  private void buildLocationRequest() {
    // Holding the same lock as startLocation means a start cannot see a null request, set the
    // pending flag, and then miss the replay check below.
    synchronized (this) {
      mLocationRequest = new LocationRequest();
      mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
      builder.addLocationRequest(mLocationRequest);
      mLocationSettingsRequest = builder.build();
      // Replays a start that arrived before connection with the interval saved then; e.g.
      // startLocation(5000) before connect leaves mLocationInterval at 5000, so updates are
      // requested every 5000 ms here.
      if (mIsStartLocationAfterConnect) {
        mIsLocationEnabled = true;
        startLocationRequest(mLocationInterval);
        mIsStartLocationAfterConnect = false;
      }
    }
  }

  /**
   * 根据当前地图信息和屏幕信息建立投影关系
   */
  final void updateProjection() {
    // set projection
    if (mContext instanceof Activity) {
      ((Activity) mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // getProjection is read on the UI thread; without an Activity context the cached
          // projection is never refreshed.
          if (mMap != null) {
            mProjection = mMap.getProjection();
          }
        }
      });
    }
  }

  /**
   * 请求定位
   */
  private void startLocationRequest(long interval) {
    mLocationRequest.setInterval(interval);
    // Setting the fastest interval equal to the interval stops updates arriving faster than
    // requested, even when other apps ask for more.
    mLocationRequest.setFastestInterval(interval);
    // Without permission, checkLocationPermission asks for it and returns false; the request is
    // then retried from onRequestPermissionsResult once granted.
    if (checkLocationPermission()) {
      LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
          this);
      LBSLogUtil.LogI(TAG + "do location request");
    }
  }

  @Override
  public String addMarker(final LBSMapMarker marker) {
    // Returns null instead of an id when the map is not ready or no marker is given.
    if (mMap == null ||  marker == null) return null;
    LBSLatLng latLng = marker.getPosition();
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.alpha(marker.getAlpha())
        .position(new LatLng(latLng.latitude, latLng.longitude)).rotation(marker.getRotate())
        .flat(marker.isFlat()).draggable(marker.isDragable()).zIndex(marker.getzIndex());
    // Title and snippet are set only when the info window is enabled, so no info window shows
    // otherwise.
    if(marker.isEnableInfoWindow()){
        markerOptions.snippet(marker.getSnippet()).title(marker.getTitle());
    }
    // Only the first bitmap in the icon list is used; an empty list keeps Google's default marker
    // icon.
    if(marker.getIcons().size() > 0) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(marker.getIcons().get(0)));
    }
    // Unlike most map changes here, the marker is added on the calling thread rather than posted.
    final Marker googleMarker = mMap.addMarker(markerOptions);
    mId2MarkerMap.put(googleMarker.getId(), googleMarker);
    return googleMarker.getId();
  }

  @Override
  public void changeCameraPosition(final LBSLatLng latLng, final float zoom, final float tilt, final float bearing) {
      // Silently ignored when the map is not ready or no target is given.
      if(mMap != null && latLng != null) {
          if(mContext instanceof Activity) {
              ((Activity) mContext).runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                              new CameraPosition(new LatLng(latLng.latitude, latLng.longitude), zoom, tilt, bearing)));
                  }
              });
          }
      }
  }

  /**
   * 检测定位权限
   */
  public boolean checkLocationPermission() {
    // Returns true only when fine location is already granted; otherwise it starts a permission
    // request and returns false, so callers act only after a later grant. The log line warns but
    // does not stop execution.
    boolean result = true;
    if (!(mContext instanceof Activity)) {
      LBSLogUtil.LogE(TAG + "Context need Activity type");
    }
    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
          Manifest.permission.ACCESS_FINE_LOCATION)) {
        ActivityCompat.requestPermissions((Activity) mContext,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
      } else {
        ActivityCompat.requestPermissions((Activity) mContext,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
      }
      result = false;
    }
    return result;
  }

  @Override
  public void clear() {
    // Removes everything drawn on the map, but entries in mId2MarkerMap stay.
    if(mMap == null){
      return;
    }
      if(mContext instanceof Activity){
          ((Activity)mContext).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  mMap.clear();
              }
          });
      }

  }

  @Override
  public Point convertLatLng2Screen(LBSLatLng latLng) {
    // Uses the cached projection, which reflects the camera as of the last idle event, not a move
    // still in progress.
    if (mProjection == null || latLng == null) {
      return null;
    }
    return mProjection.toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
  }

  @Override
  public LBSLatLng convertScreen2LatLng(Point point) {
    if (mProjection == null || point == null) {
      return null;
    }
    LatLng latLng = mProjection.fromScreenLocation(point);
    return new LBSLatLng(latLng.latitude, latLng.longitude);
  }

  @Override
  public float getCurrentZoomLevel() {
    if (mMap == null) {
      return super.getCurrentZoomLevel();
    }
    return mMap.getCameraPosition().zoom;
  }

  @Override
  public float getDistanceByLatLng(LBSLatLng latLng1, LBSLatLng latLng2) {
    // distanceBetween writes the distance in meters into the first array element.
    float[] result = new float[1];
    Location.distanceBetween(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude, result);
    return result[0];
  }

  @Override
  public LBSLatLng getLatLng() {
    if (mLastLocation == null) {
      return super.getLatLng();
    }
    return new LBSLatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
  }

  @Override
  public View getView() {
    return mMapView;
  }

  @Override
  public void moveCamera(final LBSLatLng latLng, final float zoom, final long durationMs,
      final CompleteCallback callback) {
    if (latLng == null) {
      return;
    }
    if (mMap == null) {
      return;
    }
    // A zoom of zero or less keeps the current zoom: zoom 0 only recenters, while zoom 12
    // recenters and zooms to 12.
    final CameraUpdate cameraUpdate = zoom <= 0 ? CameraUpdateFactory.newLatLng(new LatLng(latLng.latitude, latLng.longitude))
        : CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), zoom);
    // Adapts the Google callback to the optional caller callback, so a null callback is tolerated.
    final GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {
      @Override
      public void onCancel() {
        if (callback != null) {
          callback.onCancel();
        }
      }

      @Override
      public void onFinish() {
        if (callback != null) {
          callback.onFinish();
        }
      }
    };

    if (mContext instanceof Activity) {
      ((Activity)mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // A non-positive duration uses animateCamera's default duration; otherwise it is cast to
          // int milliseconds, e.g. 1500L becomes 1500.
          if (durationMs <= 0) {
            mMap.animateCamera(cameraUpdate, cancelableCallback);
          } else {
              mMap.animateCamera(cameraUpdate, (int)durationMs, cancelableCallback);
          }
        }
      });

    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    LBSLogUtil.LogI(TAG + "google api has connected");
    // Building the request here may also replay a start requested before connection.
    buildLocationRequest();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    if (connectionResult == null) {
      return;
    }
    LBSLogUtil.LogI(TAG + "google api connect has failed:" + connectionResult.getErrorMessage());
  }

  @Override
  public void onConnectionSuspended(int cause) {
    LBSLogUtil.LogI(TAG + "google api connect has suspended");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (mMapView != null) {
      mMapView.onCreate(savedInstanceState);
    }
  }

  @Override
  public void onDestroy() {
    if (mMapView != null) {
      mMapView.onDestroy();
    }
    // Updates are removed while the client is still connected, before disconnect tears it down.
    stopLocation();
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    LBSLogUtil.LogI(TAG + "onLocationChanged");
    // A null fix is ignored, keeping the previous location and notifying no one.
    if (location != null) {
      mLastLocation = location;
      LBSLogUtil.LogI(TAG + "location update[" + location.getLatitude() + "," + location.getLongitude() + "]");
    }
    if ((mOnLocationChangedCallback != null) && location != null) {
      mOnLocationChangedCallback.onLocationChanged(new LBSLatLng(location.getLatitude(), location.getLongitude()));
    }
  }

  @Override
  public void onLowMemory() {
    if (mMapView != null) {
      mMapView.onLowMemory();
    }
  }


  @Override
  public void onMapClick(LatLng latLng) {
    if (mMap != null && mOnMapTouchCallback != null) {
      // 因为地图事件只返回了latlng，就需要转换为point形式，以MotionEvent传递
      Point point = mMap.getProjection().toScreenLocation(latLng);
      // The synthesized event is an ACTION_DOWN at the click's screen point, with down time and
      // event time both set to now and no meta state.
      final MotionEvent event =
          MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
              point.x, point.y, 0);
      mOnMapTouchCallback.onTouch(event);
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    LBSLogUtil.LogI("onMapReady");
    mMap = googleMap;
    // Compass and zoom buttons are hidden; zoom can still be changed by gesture or code.
    mMap.getUiSettings().setCompassEnabled(false);
    mMap.getUiSettings().setZoomControlsEnabled(false);
    mMap.setOnMarkerClickListener(this);
    mMap.setOnMapClickListener(this); // 对应不支持的手势，可以通过底图touch方式判断
    // Caches the first projection right away so conversions work before any camera move finishes.
    updateProjection();
    mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() { // 地图改变监听，重置投影
      @Override
      public void onCameraIdle() {
        updateProjection();
      }
    });
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    LBSLogUtil.LogI("Google Map:onMarkerClick-" + marker.getId());
    // Returning true consumes the click so Google's default marker behaviour does not run; with no
    // callback, false lets it run.
    if (mOnMarkerCallback != null && marker != null) {
      mOnMarkerCallback.onMarkerClick(marker.getId(),
          new LBSLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
      return true;
    }
    return false;
  }

  @Override
  public void onPause() {
    if (mMapView != null) {
      mMapView.onPause();
    }
    // mIsLocationEnabled is left set so that onResume can request updates again.
    if (mIsLocationEnabled && mGoogleApiClient != null) {
      LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (permissions == null || grantResults == null) {
      return;
    }
    if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
      // Only the first result is checked because exactly one permission is ever requested with
      // this code.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startLocationRequest(mLocationInterval);
      }
    }
  }

  @Override
  public void onResume() {
    if (mMapView != null) {
      mMapView.onResume();
    }
    if (mIsLocationEnabled) {
      // Restarts with the stored interval, not necessarily the one last passed to startLocation.
      startLocationRequest(mLocationInterval);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (mMapView != null) {
      mMapView.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onStart() {
    if (mMapView != null) {
      mMapView.onStart();
    }
  }

  @Override
  public void onStop() {
    if (mMapView != null) {
      mMapView.onStop();
    }
  }

  @Override
  public void registerLocationChangedCallback(final LBSOnLocationChangedCallback callback) {
    mOnLocationChangedCallback = callback;
  }

  @Override
  public void registerOnMapTouchListener(final LBSOnMapTouchCallback callback) {
    mOnMapTouchCallback = callback;
  }

  @Override
  public void registerOnMarkerClickListener(final LBSOnMarkerCallback callback) {
    mOnMarkerCallback = callback;
  }

  @Override
  public boolean relocationToMyPosition() {
    // Returns true once the move is posted; the camera goes to the last fix at a fixed zoom of 10.
    if (mLastLocation == null) {
      return false;
    }
    if (mMap == null) {
      return false;
    }
    if(mContext instanceof Activity){
      ((Activity)mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 10f));
        }
      });
        return true;
    }
      return false;
  }


  @Override
  public void removeMarker(final String id) {
    // An unknown or already removed id is a no-op.
    final Marker marker = mId2MarkerMap.get(id);
    if (marker == null) {
      return;
    }
      if(mContext instanceof Activity){
          ((Activity)mContext).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  marker.remove();
              }
          });
      }

    // The map entry is dropped at once, while the marker itself disappears later when the posted
    // task runs.
    mId2MarkerMap.remove(id);
  }

  @Override
  public void setGesturesEnabled(final int gestureType, final boolean enable) {
    if (mMap == null) {
      return;
    }
    if(mContext instanceof Activity){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiSettings uiSettings = mMap.getUiSettings();
                if(uiSettings == null){
                    return;
                }
                // 1:平移 2:缩放 3:倾斜 4:旋转
                if (gestureType == LBSConstant.MapGestureType.ScrollGesture) {
                    uiSettings.setScrollGesturesEnabled(enable);
                } else if (gestureType == LBSConstant.MapGestureType.ZoomGesture) {
                    uiSettings.setZoomGesturesEnabled(enable);
                } else if (gestureType == LBSConstant.MapGestureType.TiltGesture) {
                    uiSettings.setTiltGesturesEnabled(enable);
                } else if (gestureType == LBSConstant.MapGestureType.RotateGesture) {
                    uiSettings.setRotateGesturesEnabled(enable);
                }

            }
        });
    }


  }

  @Override
  public void setMaxZoomLevel(final float level) {
    if (mMap == null) {
      return;
    }
    if(mContext instanceof Activity){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The preference limits zooming by both gestures and camera updates.
                mMap.setMaxZoomPreference(level);
            }
        });
    }

  }

  @Override
  public void setMinZoomLevel(final float level) {
    if (mMap == null) {
      return;
    }
    if(mContext instanceof Activity){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMap.setMinZoomPreference(level);
            }
        });
    }

  }

  @Override
  public void setShowBuildingEnabled(final boolean enable) {
    if (mMap == null) {
      return;
    }
      if(mContext instanceof Activity){
          ((Activity)mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
              mMap.setBuildingsEnabled(enable);
          }
      });}

  }

  @Override
  public void setVisibility(int visible) {
    if (mMapView != null) {
      // Only the view's visibility changes; location updates keep running.
      mMapView.setVisibility(visible);
    }
  }

  /**
   * 开始定位
   *
   * @param interval 定位更新时长
   */
  @Override
  public void startLocation(long interval) {
    // Locks against the connect callback so the pending flag and mLocationRequest are read
    // consistently.
    synchronized (this) {
      if (mGoogleApiClient == null) {
        return;
      }
      if (mLocationRequest == null) { // API尚未连接，连接后再请求定位
        // Only the latest deferred request is kept: startLocation(3000) then startLocation(8000)
        // before connection replays once at 8000.
        mIsStartLocationAfterConnect = true;
        mLocationInterval = interval;
        return;
      }
      // After connection the interval is used directly but not stored, so onResume and a
      // permission grant still use mLocationInterval.
      mIsLocationEnabled = true;
      startLocationRequest(interval);
    }
  }

  /**
   * 停止定位
   */
  @Override
  public void stopLocation() {
    synchronized (this) {
      // Before the connection only a pending start is dropped, because no updates can have been
      // requested yet.
      mIsStartLocationAfterConnect = false;
      if (mLocationRequest == null || mGoogleApiClient == null) {
        return;
      }
      // Updates are removed whether or not they were ever requested, as long as the client exists
      // and has connected once.
      LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
      mIsLocationEnabled = false;
    }
  }

  @Override
  public void updateMarkerBackground(final String id, final Bitmap bitmap) {
    final Marker marker = mId2MarkerMap.get(id);
    if (marker == null) {
      return;
    }
    // Only markers added through addMarker and not yet removed are found; the icon is set on the
    // calling thread.
    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
  }
}
