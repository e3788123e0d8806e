/*
 * Holds a native map-state handle and converts points between latitude/longitude, level-20 pixel
 * (P20) coordinates, map GL coordinates and screen coordinates, and reads or sets camera zoom,
 * angle and center. Nearly every method forwards to a static JNI function with the handle. Most of
 * them first check that the handle is nonzero; otherwise they do nothing or return 0. One
 * constructor borrows a handle and the other creates one it owns, and recycle destroys only an
 * owned handle. getLatLng2Pixel chains recalculate, a lat/lng-to-P20 step, geo2Map and map2Win in
 * that order.
 */
package com.autonavi.amap.mapcore;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.autonavi.ae.gmap.GLMapState;

/**
 * 地图到手机坐标的投影或反投影计算
 */

public class MapProjection {
	/**
	 * Handle passed to each native call; 0 means there is no native state, and the guarded methods
	 * then leave outputs untouched.
	 */
	long	native_instance;
	/**
	 * True only when this object created the handle through nativeNewInstance; recycle reads it to
	 * decide whether to destroy.
	 */
	private boolean m_bNewInstance;
    /**
     * Read only by setMapZoomer, to apply the zoom limits from the map config.
     */
    private MapCore mMapCore;

	/**
	 * Wraps an existing handle without owning it, so recycle will not destroy it.
	 */
	public MapProjection(long nativeInstance, MapCore mapCore) {
        mMapCore = mapCore;
		native_instance = nativeInstance;
		m_bNewInstance = false; // 不是本类创建的，生命周期由其他类决定
	}

    /**
     * Creates native state only when the engine handle is nonzero; otherwise native_instance stays
     * 0 and the guarded methods become no-ops.
     */
    public MapProjection(MapCore mapCore) {
		native_instance = 0;
		m_bNewInstance = false;
        mMapCore = mapCore;
        if (mapCore.getInstanceHandle() != 0) {
			native_instance = nativeNewInstance(1, mapCore.getInstanceHandle());
			m_bNewInstance = true;
		}
	}
    
    public void recycle()
    {
    	// Borrowed handles are left alone because their lifetime belongs to whoever created them.
    	if (m_bNewInstance)
    	{
    		nativeStateDestroy(native_instance);
    	}
    }

	public void recalculate() {
		if (native_instance != 0) {
			nativeRecalculate(native_instance);
		}
	}

	/**
	 * P20 坐标转地图坐标
	 * 
	 * @param x P20 坐标 X
	 * @param y P20 坐标 Y
	 * @param mapPoint 放置结果的地图坐标
	 */
	public void geo2Map(int x, int y, FPoint mapPoint) {
		// With no handle, mapPoint keeps whatever values it already had.
		if (native_instance != 0) {
			PointF mPoint = new PointF();
			// The native side fills a temporary PointF, and its fields are then copied into the
			// caller's FPoint.
			nativeP20ToMapPoint(native_instance, x, y, mPoint);
			mapPoint.x = mPoint.x;
			mapPoint.y = mPoint.y;
		}
	}

	/**
	 * 获取摄像机的角度
	 * 
	 * @return 角度
	 */
	public float getCameraHeaderAngle() {
		if (native_instance != 0)
			return nativeGetCameraDegree(native_instance);
		// Returns 0 with no handle, which callers cannot tell apart from a real 0° angle.
		return 0;
	}

	public float getGLUnitWithWin(int index) {
		// Calls native code without checking the handle; getMapLenWithWin performs that check
		// before delegating here.
		return nativeGetGLUnitWithWin(native_instance, index);
	}

	/**
	 * 获取地图中心点坐标
	 * 
	 * @param geoPoint 放置结果的地图基准坐标
	 */
	public void getGeoCenter(IPoint geoPoint) {
		if (native_instance != 0) {
			Point point = new Point();
			nativeGetMapCenter(native_instance, point);
			geoPoint.x = point.x;
			geoPoint.y = point.y;
		}
	}

	long getInstanceHandle() {
		return native_instance;
	}
	
	/**
	 * 获取经纬度坐标的屏幕坐标
	 * 
	 * @param lat 纬度
	 * @param lng 经度
	 * @param window 放置结果的屏幕坐标
	 */
	public void getLatLng2Pixel(double lat , double lng , IPoint window) {		
		// Brings the native state up to date before the three conversion steps read it.
		recalculate() ;
		IPoint iPoint = new IPoint () ;
		FPoint fPoint = new FPoint () ;
		// Takes longitude first, while this method's own parameters put latitude first.
		GLMapState.lonlat2Geo(lng, lat, iPoint) ;
		geo2Map(iPoint.x, iPoint.y, fPoint) ;
		// Screen coordinates come out truncated to int by map2Win.
		map2Win(fPoint.x, fPoint.y, window) ;
	}

	/**
	 * 获取地图相机旋转度
	 */
	public float getMapAngle() {
		if (native_instance != 0)
			return nativeGetMapAngle(native_instance);
		return 0;
	}

	/**
	 * 获取地图相机位置中心点坐标
	 * 
	 * @param mapPoint 放置结果的地图坐标
	 */
	public void getMapCenter(FPoint mapPoint) {
		if (native_instance != 0) {
			PointF point = new PointF();
			nativeGetMapGLCenter(native_instance, point);
			mapPoint.x = point.x;
			mapPoint.y = point.y;
		}
	}
	
	/**
	 * 获取在某像素下的的地图距离
	 */
	public float getMapLenWithWin(int pixelX) {
		if (native_instance != 0) {
			// The pixel length is passed as the single window-length argument of the native call.
			return getGLUnitWithWin(pixelX);
		}
		return 0;
	}

    /**
	 * 获取地图相机缩放级别
	 */
	public float getMapZoomer() {
		if (native_instance != 0) {
			return nativeGetMapZoomer(native_instance);
		}
		return 0;
	}


	/**
	 * 地图坐标转 P20 坐标
	 * 
	 * @param mapX 地图坐标 X
	 * @param mapY 地图坐标 Y
	 * @param geoPoint 放置结果的 P20 坐标点
	 */
	public void map2Geo(float mapX, float mapY, IPoint geoPoint) {
		if (native_instance != 0) {
			Point p = new Point();
			nativeMapToP20Point(native_instance, mapX, mapY, p);
			geoPoint.x = p.x;
			geoPoint.y = p.y;
		}
	}

	/**
	 * 地图坐标转屏幕坐标
	 * 
	 * @param mapX 地图坐标 X
	 * @param mapY 地图坐标 Y
	 * @param screenPoint 映射屏幕坐标
	 */
	public void map2Win(float mapX, float mapY, IPoint screenPoint) {
		if (native_instance != 0) {
			PointF mPoint = new PointF();
			nativeMapToScreenPoint(native_instance, mapX, mapY, mPoint);
			// Casting truncates toward zero, e.g. 10.9 becomes 10 and -0.5 becomes 0.
			screenPoint.x = (int) mPoint.x;
			screenPoint.y = (int) mPoint.y;
		}
	}

	/**
	 * 屏幕坐标转地图坐标
	 * 
	 * @param winX 屏幕坐标 X
	 * @param winY 屏幕坐标 Y
	 * @param mapPoint 放置结果的地图坐标
	 */
	public void win2Map(int winX, int winY, FPoint mapPoint) {
		if (native_instance != 0) {
			PointF mPoint = new PointF();
			nativeScreenToMapGPoint(native_instance, winX, winY, mPoint);
			mapPoint.x = mPoint.x;
			mapPoint.y = mPoint.y;
		}
	}

	// static jni
	public static native long nativeNewInstance(int name, long mapEngineHandle);

	public static native void nativeStateDestroy(long handle);

	public static native float nativeGetMapZoomer(long handle);

	public static native float nativeGetMapAngle(long handle);

	public static native void nativeGetMapCenter(long handle, Point mapCenter);

	public static native void nativeGetMapGLCenter(long handle, PointF mapCenter);

	public static native float nativeGetGLUnitWithWin(long handle, int winLen1);

	public static native float nativeGetGLUnitWithWinByY(long handle, int winX, int winY);
	
	public static native float nativeGetGLUnitWithPixel20(long handle, int iZoom);

	public static native float nativeGetCameraDegree(long handle);

	public static native void nativeScreenToP20Point(long handle, float x, float y, Point p);

	public static native void nativeScreenToMapGPoint(long handle, float x, float y, PointF p);

	public static native void nativeP20ToScreenPoint(long handle, int x, int y, PointF p);

	public static native void nativeP20ToMapPoint(long handle, int x, int y, PointF p);

	public static native void nativeMapToScreenPoint(long handle, float x, float y, PointF p);

	public static native void nativeMapToScreenPointWithZ(long handle, float x, float y, float z, PointF p);

	public static native void nativeMapToP20Point(long handle, float x, float y, Point p);

	public static native void nativeGetPixel20Bound(long handle, Rect p);

	public static native void nativeSetMapZoomer(long handle, float zoomer);

	public static native void nativeSetMapCenter(long handle, int x, int y);

	public static native void nativeSetMapGLCenter(long handle, float x, float y);

	public static native void nativeSetMapAngle(long handle, float angle);

	public static native void nativeSetCameraDegree(long handle, float angle);
	
	public static native void nativeRecalculate(long handle);
	
	public static native int nativeGetMaxZoomLevel(long handle);
	
	public static native int nativeGetMinZoomLevel(long handle);
	
	public static native void nativeSetMapState(int index, long instance, long handle);

	public static native void nativeGetMapViewBound(long handle, Rect rect);
	
	public static native float[] nativeGetProjectionMatrix(long handle);
	
	public static native float[] nativeGetViewMatrix(long handle);
	
	/**
	 * Does nothing unless both this handle and the given instance are nonzero; this object's
	 * handle is passed as the last native argument.
	 */
	public void setNativeMapengineState(int index, long instance){
	    if(instance!=0 && native_instance!=0)
	        nativeSetMapState(index, instance, native_instance);
	}

	/**
	 * 按地图配置限制缩放级别后设置
	 */
	public void setMapZoomer(float zoomer) {
	    // Only this method locks on this object; the other setters call native code unguarded.
	    synchronized (this) {
            if (mMapCore != null && mMapCore.mMap != null && mMapCore.mMap.getMapConfig() != null) {
                float limitMinZoom = mMapCore.mMap.getMapConfig().getLimitZoomLevel();
                // A positive lower limit raises smaller requests, e.g. limit 3 and request 2 give
                // 3; a limit of 0 or less is ignored.
                if (limitMinZoom > 0 && zoomer < limitMinZoom) zoomer = limitMinZoom;
                if (mMapCore.mMap.getMapConfig().isSetLimitZoomLevel()) {
                    float maxZoom = mMapCore.mMap.getMapConfig().getMaxZoomLevel();
                    float minZoom = mMapCore.mMap.getMapConfig().getMinZoomLevel();
                    // Applied after the lower limit; e.g. max 19 and min 3 turn 20 into 19 and 2
                    // into 3.
                    if (zoomer > maxZoom) zoomer = maxZoom;
                    else if (zoomer < minZoom) zoomer = minZoom;
                }
            }
            // The clamped value is computed even without a handle, but it is sent only when one
            // exists.
            if (native_instance != 0) {
                nativeSetMapZoomer(native_instance, zoomer);
            }
        }
	}

	/**
	 * Takes float map GL coordinates, the counterpart of getMapCenter, whereas setGeoCenter takes
	 * int P20 coordinates like getGeoCenter.
	 */
	public void setMapCenter(float x, float y) {
		if (native_instance != 0)
			nativeSetMapGLCenter(native_instance, x, y);
	}

	public void setGeoCenter(int x, int y) {
		if (native_instance != 0)
			nativeSetMapCenter(native_instance, x, y);
	}

	public void setMapAngle(float angle) {
		if (native_instance != 0)
			nativeSetMapAngle(native_instance, angle);
	}

	public void setCameraHeaderAngle(float headerAngle) {
		if (native_instance != 0)
			nativeSetCameraDegree(native_instance, headerAngle);
	}
	/**
	 * 经纬度转视图投影
	 * @param lon 经度
	 * @param lat 纬度
	 * @param point 投影引用点
	 * */
	public static void lonlat2Geo(double lon ,double lat, IPoint point){
		// Passes latitude first and uses level 20, giving the P20 coordinates that geo2Map
		// accepts.
		Point lt = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
		point.x = lt.x;
		point.y = lt.y;
	}
	public static void geo2LonLat(int lon ,int lat,DPoint point){
		// The two ints are passed as pixel coordinates at level 20, and the resulting DPoint's
		// fields are copied into the caller's point unchanged.
		DPoint dp = VirtualEarthProjection.PixelsToLatLong(lon, lat, 20);
		point.x = dp.x;
		point.y = dp.y;
	}
}
