/*
 * Constants shared by the map classes: a 360.0 coordinate marking a failed location fix, the
 * integer gesture codes read by setGesturesEnabled, and string keys for UI managers.
 */
package com.fennolor.util.lbs;

public class LBSConstant {
	/**
	 * 定位失败时的无效坐标
	 */
	public static double INVALID_LONGITUDE = 360.0;
	public static double INVALID_LATITUDE = 360.0;
	/**
	 * 地图操作的类型定义
	 *
	 */
	public static class MapGestureType
	{
		/**
		 * setGesturesEnabled maps each of these codes to one AMap gesture setting and ignores any
		 * other value.
		 */
		public static final int ScrollGesture = 1;
		public static final int ZoomGesture = 2;
		public static final int TiltGesture = 3;
		public static final int RotateGesture = 4;
	}
	/**
	 * UI管理器类型的Key
	 */
	public static class UIManagerType
	{
		public static final String Map = "Map";
		public static final String GUI = "GUI";
		public static final String MarkerView = "MarkerView";
	}
}
