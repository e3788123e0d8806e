/*
 * Wraps an AMap MapView behind the LBSMapView operations. Circles, markers, text and navigation
 * arrows are converted from LBSLatLng to AMap LatLng before being added to the map. Camera calls
 * either jump or animate the view, and lifecycle calls pass straight through to the MapView.
 * Markers added through addMarker are kept by their AMap id, so removeMarker and
 * updateMarkerBackground can find them later. Location tracking is handed to an
 * LBSLocationChangeListener that startLocation creates; addMarker can give it a marker to follow,
 * and registered callbacks receive marker clicks, touches and location fixes.
 */
package com.fennolor.util.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德地图实现类
 *
 */
public class LBSGaodeMapView extends LBSMapView implements OnMarkerClickListener
{
	private MapView mMapView;
	private Context mContext;
	private AMap mAMap;
	private LBSLocationChangeListener mLocationController;
	private LBSOnLocationChangedCallback mLocationChangedCallback; // 定位回调
	/**
	 * The touch listener installed by registerOnMapTouchListener reads this field at each touch,
	 * so replacing it takes effect without reinstalling the listener.
	 */
	LBSOnMapTouchCallback mMapOnTouchCallback; // 地图触屏回调
	private LBSOnMarkerCallback mMarkerClickCallback; // 地图marker单击
	/**
	 * Created by the first addMarker; removeMarker and updateMarkerBackground return early while
	 * it is null or when the id is unknown.
	 */
	private Map<String, Marker> mId2MarkerMap; // markerID对应的marker集合
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public LBSGaodeMapView(Context context)
	{
		// The MapView and its AMap are built at once. The built-in scale and zoom buttons are
		// hidden, and this object becomes the marker-click listener so clicks reach onMarkerClick.
		// The context is kept for startLocation.
		mMapView = new MapView(context);
		mAMap = mMapView.getMap();
		mAMap.getUiSettings().setScaleControlsEnabled(false);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.setOnMarkerClickListener(this);
		mContext = context;
	}
	/**
	 * 判断状态有效性
	 * @return 是否有效
	 */
	private boolean isStateValid()
	{
		return mMapView != null && mAMap != null;
	}
	/**
	 * 将高德的LatLng对象转换为LBSLatLng对象
	 * @param latLng
	 * @return LBSLatLng 坐标
	 */
	private LBSLatLng createLBSLatLng(LatLng latLng)
	{
		// A null position becomes the 360/360 sentinel instead of null, so click callbacks always
		// receive a coordinate object.
		if (latLng == null) {
			return new LBSLatLng(LBSConstant.INVALID_LATITUDE, LBSConstant.INVALID_LONGITUDE);
		}
		return new LBSLatLng(latLng.latitude, latLng.longitude);
	}
	
	@Override
	public void addCircle(LBSLatLng center, float radius, float strokeWidth, int fillColor, int strokeColor, float zIndex)
	{
		if (!isStateValid()) {
			return;
		}
		// The radius goes to CircleOptions unchanged, which measures it in meters around the
		// center.
		mAMap.addCircle(new CircleOptions().center(new LatLng(center.latitude, center.longitude))
						.fillColor(fillColor).radius(radius).strokeColor(strokeColor)
						.strokeWidth(strokeWidth).zIndex(zIndex));
	}

	@Override
	public String addMarker(LBSMapMarker marker)
	{
		if (!isStateValid()) {
			return null;
		}
		// A location marker needs the controller that startLocation creates; without it nothing is
		// added and null is returned.
		if (marker.isMyLocation() && mLocationController == null) {
			LBSLogUtil.LogE("please start location before add a location marker");
			return null;
		}
		LBSLatLng latlng = marker.getPosition();
		MarkerOptions markerOptions = new MarkerOptions();
		
		markerOptions.alpha(marker.getAlpha()).position(new LatLng(latlng.latitude, latlng.longitude))
						.period(marker.getPeriod()).rotateAngle(marker.getRotate())
						.setFlat(marker.isFlat()).setGps(marker.isGps())
						.infoWindowEnable(marker.isEnableInfoWindow())
						.draggable(marker.isDragable()).snippet(marker.getSnippet())
						.title(marker.getTitle()).zIndex(marker.getzIndex());

		// 处理添加bitmap信息
		if (marker.getIcons()!= null && marker.getIcons().size()>0) {
			// Each bitmap becomes one icon, and the marker's period value applies when there are
			// several to cycle through.
			ArrayList<BitmapDescriptor> bdlist = new ArrayList<BitmapDescriptor>();
			ArrayList<Bitmap> bitlist = marker.getIcons();
			
			for (Bitmap bit : bitlist) {
				bdlist.add(BitmapDescriptorFactory.fromBitmap(bit));
			}
			markerOptions.icons(bdlist);
		}
		Marker amarker = mAMap.addMarker(markerOptions);
		// The id returned below is the key that removeMarker and updateMarkerBackground look up
		// later.
		if (mId2MarkerMap == null) {
			mId2MarkerMap = new HashMap<String, Marker>();
		}
		mId2MarkerMap.put(amarker.getId(), amarker);
		
		// The controller is re-enabled and given this marker, so each successful fix moves it
		// through setPosition.
		if (marker.isMyLocation()) {
			mLocationController.enable(true);
			mLocationController.setMarker(amarker);
		}
		return amarker.getId();
	}

	@Override
	public void addNavigateArrow(List<LBSLatLng> points, int topColor, float width, float zIndex)
	{
		if (!isStateValid()) {
			return;
		}
		NavigateArrowOptions noptions = new NavigateArrowOptions();
		noptions.topColor(topColor).width(width).zIndex(zIndex);
		// Each element is read as LBSLatLng; a list holding anything else throws ClassCastException here.
		for (LBSLatLng latlng : points) {
			noptions.add(new LatLng(latlng.latitude, latlng.longitude));
		}
		
		mAMap.addNavigateArrow(noptions);
	}

	@Override
	public void addText(LBSLatLng center, float rotate, String text,
			int backColor, int fontColor, int fontSize, Typeface typeFace)
	{
		if (!isStateValid()) {
			return;
		}
		TextOptions textOptions = new TextOptions();
		textOptions.position(new LatLng(center.latitude, center.longitude))
					.rotate(rotate).text(text).backgroundColor(backColor)
					.fontColor(fontColor).fontSize(fontSize).typeface(typeFace);
		mAMap.addText(textOptions);
	}

	@Override
	public void changeCameraPosition(LBSLatLng target, float zoom, float tilt,
			float bearing)
	{
		// Jumps without animation to an absolute target, zoom, tilt and bearing, unlike
		// moveCamera, which animates.
		if (mAMap == null) {
			return;
		}
		CameraPosition cameraPosition = new CameraPosition(new LatLng(target.latitude, target.longitude),
				zoom, tilt, bearing);
		mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	@Override
	public void clear()
	{
		if (!isStateValid()) {
			return;
		}
		mAMap.clear();
	}

	@Override
	public Point convertLatLng2Screen(LBSLatLng latlng)
	{
		// Both conversions use the projection of the current camera, so the result changes as the
		// map moves; null input or no map gives null.
		if (latlng == null || mAMap == null) {
			return null;
		}
		LatLng lat = new LatLng(latlng.latitude, latlng.longitude);
		return mAMap.getProjection().toScreenLocation(lat);
	}

	@Override
	public LBSLatLng convertScreen2LatLng(Point point)
	{
		if (point == null || mAMap == null) {
			return null;
		}
		LatLng geopoint = mAMap.getProjection().fromScreenLocation(point);
		return new LBSLatLng(geopoint.latitude,geopoint.longitude);
	}

	@Override
	public float getCurrentZoomLevel()
	{
		if (mAMap != null) {
			CameraPosition cameraPosition = mAMap.getCameraPosition();
			if(cameraPosition != null){
				return cameraPosition.zoom;
			}
		}
		// -1 signals that there is no map or no camera position to read a zoom from.
		return -1.0f;
	}

	@Override
	public float getDistanceByLatLng(LBSLatLng begin, LBSLatLng end)
	{
		// Missing input yields 0; otherwise AMapUtils returns the straight-line distance between
		// the two points in meters.
		if (mAMap == null || begin == null || end == null) {
			return 0.0f;
		}
		LatLng beginLatlng = new LatLng(begin.latitude, begin.longitude);
		LatLng endLatlng = new LatLng(end.latitude, end.longitude);
		return AMapUtils.calculateLineDistance(beginLatlng, endLatlng);
	}

	@Override
	public LBSLatLng getLatLng()
	{
		if (mAMap == null) {
			return null;
		}
		// Reads the fix held by the map's location layer, which is fed only after startLocation;
		// before the first fix this returns null.
		Location location = mAMap.getMyLocation();
		if (location == null) {
			LBSLogUtil.LogI("get my location is null");
			return null;
		}
		return new LBSLatLng(location.getLatitude(), location.getLongitude());
	}

	@Override
	public View getView()
	{
		return mMapView;
	}

	@Override
	public void moveCamera(LBSLatLng latlng, float zoom, long duration,
			final CompleteCallback callback)
	{
		if (latlng == null || mAMap == null) {
			return;
		}
		CameraUpdate cameraUpdate;
		// Zero or below keeps the current zoom and only pans: zoom 0 pans to latlng, while zoom 15
		// pans and sets zoom 15.
		if (zoom <= 0.0f) {
			// zoom 不用改变，只需要移动镜头
			cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(latlng.latitude, latlng.longitude));
		}
		else {
			// 设置镜头位置及放大倍数
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latlng.latitude, latlng.longitude), zoom);
		}
		// Adapts the AMap callback to CompleteCallback; a null callback is accepted and the events
		// are simply dropped.
		CancelableCallback cancelableCallback = new CancelableCallback() {
			
			@Override
			public void onCancel()
			{
				if (callback != null) {
					callback.onCancel();
				}
			}
			
			@Override
			public void onFinish()
			{
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		// Zero or below uses AMap's default animation length; otherwise the value is the animation
		// time in milliseconds.
		if (duration <= 0.0f) {
			// 以默认时长动画移动镜头
			mAMap.animateCamera(cameraUpdate,cancelableCallback);
		}
		else {
			// 以指定时长动画移动镜头
			mAMap.animateCamera(cameraUpdate, duration, cancelableCallback);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mMapView != null) {
			// Child views are removed from the MapView before it receives the saved state, so the
			// host must call this from its own onCreate.
			mMapView.removeAllViews();
			mMapView.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy()
	{
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Destroying and then nulling the controller makes a later startLocation build a new one
		// rather than re-enable a torn-down client.
		if (mLocationController != null) {
			// 销毁定位控件
			mLocationController.destroy();
			mLocationController = null;
		}
	}

	@Override
	public void onLowMemory()
	{
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}

	@Override
	public boolean onMarkerClick(Marker amarker)
	{
		// The callback's answer is returned; false, which is also the answer when no callback is
		// registered, leaves the click to the map's default handling.
		if (amarker != null && mMarkerClickCallback != null) {
			return mMarkerClickCallback.onMarkerClick(amarker.getId(),createLBSLatLng(amarker.getPosition()));
		}
		return false;
	}

	@Override
	public void onPause()
	{
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onResume()
	{
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void registerLocationChangedCallback(LBSOnLocationChangedCallback callback)
	{
		// The callback is only stored here, and startLocation hands it over only when it creates
		// the controller, so it must be registered before the first startLocation.
		mLocationChangedCallback = callback;
	}

	@Override
	public void registerOnMapTouchListener(LBSOnMapTouchCallback callback)
	{
		mMapOnTouchCallback = callback;
		// Each call installs a new AMap listener, which forwards to whatever callback is stored
		// when the touch arrives.
		mAMap.setOnMapTouchListener(new OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event)
			{
				if (mMapOnTouchCallback != null) {
					mMapOnTouchCallback.onTouch(event);
				}
			}
		});
	}

	@Override
	public void registerOnMarkerClickListener(LBSOnMarkerCallback callback)
	{
		mMarkerClickCallback = callback;
	}

	@Override
	public boolean relocationToMyPosition()
	{
		// Succeeds only when a fix exists and neither coordinate is negative; the view is then
		// framed at zoom 10 with bearing 0 through changeCameraPosition.
		LBSLatLng latlng = getLatLng();
		// 默认 45° 俯视
		if (latlng == null || latlng.latitude < 0 || latlng.longitude <0) {
			// 当前位置信息无效
			return false;
		}
		changeCameraPosition(latlng, 10.0f, 45.0f, 0.0f);
		return true;
	}

	@Override
	public void removeMarker(String markerID)
	{
		if (mId2MarkerMap == null) {
			return;
		}
		Marker amarker = mId2MarkerMap.get(markerID);
		if (amarker == null) {
			return;
		}
		// If this is the marker the controller moves on each fix, it is detached first so later
		// fixes no longer touch the destroyed marker.
		if (mLocationController != null) {
			Marker marker = mLocationController.getMarker();
			if (marker != null && marker.getId().equals(markerID)) {
				mLocationController.removeMarker();
			}
		}
		amarker.destroy();
		mId2MarkerMap.remove(markerID);	
	}

	@Override
	public void setGesturesEnabled(int type, boolean enable)
	{
		if (mAMap == null) {
			return;
		}
		UiSettings uiSetting = mAMap.getUiSettings();
		if (uiSetting == null) {
			return;
		}
		// Codes come from LBSConstant.MapGestureType; an unknown value changes nothing.
		switch (type) {
		case LBSConstant.MapGestureType.ScrollGesture:
			uiSetting.setScrollGesturesEnabled(enable);
			break;
		case LBSConstant.MapGestureType.ZoomGesture:
			uiSetting.setZoomGesturesEnabled(enable);
			break;
		case LBSConstant.MapGestureType.TiltGesture:
			uiSetting.setTiltGesturesEnabled(enable);
			break;
		case LBSConstant.MapGestureType.RotateGesture:
			uiSetting.setRotateGesturesEnabled(enable);
			break;
		default:
			break;
		}
	}

	@Override
	public void setMaxZoomLevel(float maxLevel)
	{
		if (mAMap != null) {
			mAMap.setMaxZoomLevel(maxLevel);
		}
	}

	@Override
	public void setMinZoomLevel(float minLevel)
	{
		if (mAMap != null) {
			mAMap.setMinZoomLevel(minLevel);
		}
	}

	@Override
	public void setShowBuildingEnabled(boolean enabled)
	{
		if (mAMap != null) {
			mAMap.showBuildings(enabled);
		}
	}


	@Override
	public void setVisibility(int visibility)
	{
		if (mMapView != null) {
			mMapView.setVisibility(visibility);
		}
	}

	@Override
	public void startLocation(long interval)
	{
		// The first call creates the controller, whose setup raises the interval to at least 2000
		// ms; later calls only re-enable it and ignore the interval. For example,
		// startLocation(500) polls every 2000 ms, and a later startLocation(5000) still polls
		// every 2000 ms.
		if (mLocationController == null) {
			// 打开定位控件,创建定位
			mLocationController = new LBSLocationChangeListener();
			mLocationController.setup(mContext, mAMap, interval);
			if (mLocationChangedCallback != null) {
				mLocationController.setOnLocationChangedCallback(mLocationChangedCallback);
			}
		}
		else {
			// 打开定位开始定位
			mLocationController.enable(true);
		}
	}

	@Override
	public void stopLocation()
	{
		if (mLocationController != null) {
			// The client is paused but kept, so a later startLocation resumes it through
			// enable(true).
			mLocationController.enable(false);
		}
	}

	@Override
	public void updateMarkerBackground(String markerID, Bitmap icon)
	{
		if (mId2MarkerMap == null) {
			return;
		}
		Marker amarker = mId2MarkerMap.get(markerID);
		if (amarker == null) {
			return;
		}
		// Only the first old icon's bitmap is recycled, after the new icon is set, so the caller
		// must not use that bitmap again.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(icon);
		BitmapDescriptor oldbd = amarker.getIcons().get(0);
		Bitmap oldbitmap = oldbd.getBitmap();
		amarker.setIcon(bitmap);
		if (oldbitmap != null && !oldbitmap.isRecycled()) {
			oldbitmap.recycle();
		}
	}
}
