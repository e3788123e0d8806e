package com.fennolor.util.lbs;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 平台无关的地图上的点的信息
 *
 */
public class LBSMapMarker
{
	/**
	 * Platform-neutral marker settings that LBSGaodeMapView.addMarker copies into the map's marker
	 * options.
	 */
	private LBSLatLng position; // 位置
	/**
	 * Carousel setting used only when there are several icons.
	 */
	private int period = 0; // 多图标轮播
	private float rotate = 0.0f; // 旋转角度
	private boolean flat = false; // 是否平贴地图
	private boolean isGps = false; // 是否GPS模式
	private float alpha = 1.0f; // 图标透明度
	private boolean dragable = false; // 是否可拖动
	private boolean enableInfoWindow = false; // 气泡是否可用
	/**
	 * When true, the marker follows location fixes, and adding it needs location to be started
	 * first.
	 */
	private boolean isMyLocation = false; // 是否是当前位置标示点
	/**
	 * Expected to hold Bitmap items, since addMarker iterates it as such; null or empty keeps the
	 * default icon.
	 */
	private ArrayList<Bitmap> icons; // 图标列表
	private String snippet; // Marker点气泡内容
	private String title; // Marker点气泡标题
	/**
	 * Default 1 so markers draw above layers left at a lower z-index.
	 */
	private float zIndex = 1.0f; // Marker的index
	/**
	 * 获得透明度
	 * @return
	 */
	public float getAlpha()
	{
		return alpha;
	}
	/**
	 * 获得图标列表
	 * @return
	 */
	public ArrayList<Bitmap> getIcons()
	{
		return icons;
	}
	/**
	 * 获得图标轮播间隔
	 * @return
	 */
	public int getPeriod()
	{
		return period;
	}
	/**
	 * 获得位置
	 * @return
	 */
	public LBSLatLng getPosition()
	{
		return position;
	}
	/**
	 * 获得旋转角度
	 * @return
	 */
	public float getRotate()
	{
		return rotate;
	}
	/**
	 * 获得气泡信息
	 * @return
	 */
	public String getSnippet()
	{
		return snippet;
	}
	/**
	 * 获得气泡标题
	 * @return
	 */
	public String getTitle()
	{
		return title;
	}
	/**
	 * 获得index
	 * @return
	 */
	public float getzIndex()
	{
		return zIndex;
	}
	/**
	 * 是否可以拖动
	 * @return
	 */
	public boolean isDragable()
	{
		return dragable;
	}
	/**
	 * 获得气泡是否可用
	 * @return
	 */
	public boolean isEnableInfoWindow()
	{
		return enableInfoWindow;
	}
	/**
	 * 是否平贴地图
	 * @return
	 */
	public boolean isFlat()
	{
		return flat;
	}
	/**
	 * 是否是GPS点
	 * @return
	 */
	public boolean isGps()
	{
		return isGps;
	}
	public boolean isMyLocation()
	{
		return isMyLocation;
	}
	/**
	 * 设置透明度
	 * @param alpha
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
	/**
	 * 设置是否可拖动
	 * @param dragable
	 */
	public void setDragable(boolean dragable)
	{
		this.dragable = dragable;
	}
	/**
	 * 设置气泡可用
	 * @param enableInfoWindow
	 */
	public void setEnableInfoWindow(boolean enableInfoWindow)
	{
		this.enableInfoWindow = enableInfoWindow;
	}
	/**
	 * 设置是否平贴地图
	 * @param flat
	 */
	public void setFlat(boolean flat)
	{
		this.flat = flat;
	}
	/**
	 * 设置是否是直接使用WGS84坐标
	 * @param isgps
	 */
	public void setGps(boolean isgps)
	{
		this.isGps = isgps;
	}
	/**
	 * 设置图标列表
	 * @param icons
	 */
	public void setIcons(ArrayList<Bitmap> icons)
	{
		this.icons = icons;
	}
	/**
	 * 设置是否是当前位置
	 * @param isMyLocation
	 */
	public void setIsMyLocation(boolean isMyLocation)
	{
		this.isMyLocation = isMyLocation;
	}
	/**
	 * 设置图标轮播间隙
	 * @param period
	 */
	public void setPeriod(int period)
	{
		this.period = period;
	}
	/**
	 * 设置平台无关的位置
	 * @param position
	 */
	public void setPosition(LBSLatLng position)
	{
		// Must be set before the marker is added, because addMarker reads its coordinates
		// directly.
		this.position = position;
	}
	/**
	 * 设置旋转角
	 * @param rotate
	 */
	public void setRotate(float rotate)
	{
		this.rotate = rotate;
	}
	/**
	 * 设置气泡信息
	 * @param snippet
	 */
	public void setSnippet(String snippet)
	{
		this.snippet = snippet;
	}
	/**
	 * 设置气泡标题
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * 设置index
	 * @param zIndex
	 */
	public void setzIndex(float zIndex)
	{
		this.zIndex = zIndex;
	}

}
