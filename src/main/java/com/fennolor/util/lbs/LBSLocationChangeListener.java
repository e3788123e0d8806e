/*
 * Feeds AMap location fixes into the map's location layer and into the app's callback. setup
 * registers this object as the map's LocationSource and turns the layer on; the map then calls
 * activate, which creates and starts the location client with the stored interval. Each good fix
 * goes to the map listener, moves the tracked marker and reaches the callback, while failures
 * report the 360/360 sentinel. enable pauses or resumes the client, and deactivate or destroy tear
 * it down.
 */
package com.fennolor.util.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class LBSLocationChangeListener
	implements
	AMapLocationListener,  // 高德定位监听器
	LocationSource // 定位辅助类
{
	private OnLocationChangedListener mListener; // 定位辅助类回调
	private LBSOnLocationChangedCallback mLocationChangedCallback; // 定位结果回调
	private AMapLocationClient mLocationClient;	
	private Marker mMarker;	// 我的位置的图标
	private AMapLocationClientOption mLocationOption;	// 定位参数设置类
	private Context mContext; // 上下文
	/**
	 * setup replaces this default and raises anything below 2000 ms to 2000.
	 */
	private long mLocationInterval = 2000; // 定位间隔时间
	private AMap mMap; // 高德地图对象
	
	/**
	 * 获得默认图标
	 * @return
	 */
	private BitmapDescriptor getDefaultIcon()
	{
		// 创建一个透明的图标
		return BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(new int[1], 1, 1, Bitmap.Config.ARGB_8888));
	}
	
	@Override
	public void activate(OnLocationChangedListener listener)
	{
		mListener = listener;
		// The client is built only once, so a repeated activate just swaps the listener; it reads
		// mContext and mLocationInterval, which means setup must run first.
		if (mLocationClient == null) {
			// 没有开启定位
			mLocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            // 设置定位间隔
            mLocationOption.setInterval(mLocationInterval);
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            // 设置为高精度定位模式 
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();
		}
		
	}

	@Override
	public void deactivate()
	{
		mListener = null;
        // After teardown, enable does nothing until the map calls activate again and a fresh
        // client is built.
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
	}
	
	/**
	 * 销毁定位器
	 */
	public void destroy()
	{
		deactivate();
		mLocationChangedCallback = null;
		mContext = null;
		mMarker = null;
		mLocationOption = null;
	}
	
	/**
	 * 是否开启定位
	 * @param enable
	 */
	public void enable(boolean enable)
	{
		// Only pauses or resumes an existing client; the interval and options stay unchanged.
		if (mLocationClient == null) {
			return;
		}
		if (enable) {
			// 开始定位
			mLocationClient.startLocation();
			return;
		}
		// 暂时停止定位
		mLocationClient.stopLocation();
	}
	
	/**
	 * 获取当前冒泡
	 * @return
	 */
	public Marker getMarker()
	{
		return mMarker;
	}
	
	@Override
	public void onLocationChanged(AMapLocation location)
	{
		// A null location or any nonzero error code counts as failure; only the callback hears of
		// it, with 360/360, and the marker and map layer keep their last position.
		if (location == null || location.getErrorCode() != 0) {
			// 定位失败
			if (mLocationChangedCallback != null) {
				mLocationChangedCallback.onLocationChanged(new LBSLatLng(LBSConstant.INVALID_LATITUDE,LBSConstant.INVALID_LONGITUDE));
			}
			return;
		}
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

        if (mMarker != null) {
        	// 设置冒泡位置
        	mMarker.setPosition(latlng);
        }
        
        if(mLocationChangedCallback != null) {
        	mLocationChangedCallback.onLocationChanged(new LBSLatLng(location.getLatitude(), location.getLongitude()));
        }
	}

	/**
	 * 移除冒泡，只将当前气泡设置成空
	 */
	public void removeMarker()
	{
		// The marker itself stays on the map; LBSGaodeMapView.removeMarker destroys it.
		mMarker = null;
	}
	/**
	 * 设置地图用于显示定位功能的Marker
	 * @param marker
	 */
	public void setMarker(Marker marker)
	{
		mMarker = marker;
	}
	/*
	 * 设置定位回调
	 */
	public void setOnLocationChangedCallback(LBSOnLocationChangedCallback callback)
	{
		mLocationChangedCallback = callback;
	}
	/**
	 * 设置高德定位控件
	 * @param context 上下文
	 * @param map 地图
	 * @param locationInterval 定位间隔时间
	 */
	public void setup(Context context, AMap map, long locationInterval)
	{
		this.mContext = context;
		// For example, 500 becomes 2000 and 5000 stays 5000.
		mLocationInterval = Math.max(2000, locationInterval); // 定位最少不应小于2000毫秒的定位时间间隔
		mMap = map;
		// The source is registered before the layer is enabled, because enabling the layer makes
		// the map call activate on this object.
		mMap.setLocationSource(this);// 设置定位监听
		mMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		// 设置定位的类型为定位模式
		mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// getDefaultIcon wraps a zero-filled 1×1 ARGB pixel, which is fully transparent, so the
		// map's own location icon is hidden and only a marker set through setMarker shows the
		// position.
		myLocationStyle.myLocationIcon(getDefaultIcon());
		// The zero-alpha stroke and fill also hide the accuracy circle around the position.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		mMap.setMyLocationStyle(myLocationStyle);
	}

}
