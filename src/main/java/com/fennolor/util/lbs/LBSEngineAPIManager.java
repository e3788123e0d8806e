/*
 * Exposes one map view and two LuaUIManager view trees to name-based calls that take a tag, "GUI"
 * or "MarkerView". The GUI tree is built in the same FrameLayout as the map, and that layout
 * becomes a dialog's content. The MarkerView tree is rendered into bitmaps that serve as map
 * marker icons. The calls must come in order: CreateInstance binds the activity, onCreate picks
 * and creates the map, and init builds the dialog, the managers and the listeners. Each tag and
 * the markers keep paired name-to-id and id-to-name maps, which the managers' change listeners
 * keep in step. Map, marker and GUI touches all go to one callback as a name, a tag and touch
 * data.
 */
package com.fennolor.util.lbs;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennolor.luaui.LuaUIManager;
import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.luaui.UIChangeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSEngineAPIManager implements CustomActivityLifeCircleCallback {
	/**
	 * Holds GUI view ids and names in both directions; bookView fills both maps and removeView
	 * empties both, so they always hold the same pairs.
	 */
	Map<Integer, String> mUiId2ViewName = new HashMap<Integer, String>();
	Map<String, Integer> mViewName2UiId = new HashMap<String, Integer>();

	/**
	 * Maps a marker id returned by the map to its script-side name; the marker click listener uses
	 * it to report the name.
	 */
	Map<String, String> mMarkerId2Name = new HashMap<String, String>();
	private Map<String, String> mMarkerName2Id = new HashMap<String, String>();
	/**
	 * Holds MarkerView tree ids and names; a root marker view's name is also the marker name,
	 * which is how addAdvanceMapMarker and updateMarkerBackground link the two.
	 */
	Map<String, Integer> mMarkerViewName2UiId = new HashMap<String, Integer>();
	Map<Integer, String> mMarkerViewUiId2Name = new HashMap<Integer, String>();

	/**
	 * Sole instance, created once under the class lock.
	 */
	private static LBSEngineAPIManager mInstance = null;

	/**
	 * Creates the instance only once, but replaces the stored activity on every call, so the most
	 * recent caller's activity is used afterwards.
	 */
	public static LBSEngineAPIManager CreateInstance(Activity activity) {
		if (mInstance == null) {
			synchronized (LBSEngineAPIManager.class) {
				if (mInstance == null) {
					mInstance = new LBSEngineAPIManager();
				}
			}
		}
		mInstance.mActivity = activity;
		return mInstance;
	}

	/**
	 * A null or empty id means the map gave no marker, so nothing is booked.
	 */
	final void bookMarker(String markerId, String markerName) {
		if (markerId == null || markerId.equals("")) {
			return;
		}
		mMarkerId2Name.put(markerId, markerName);
		mMarkerName2Id.put(markerName, markerId);
	}

	/**
	 * An id of zero or less counts as a failed add and is not booked; a tag other than the two
	 * known ones is ignored; szTag must not be null.
	 */
	private void bookView(int nViewId, String viewName, String szTag) {
		if (nViewId > 0) {
			if (szTag.equals("GUI")) {
				mUiId2ViewName.put(nViewId, viewName);
				mViewName2UiId.put(viewName, nViewId);
			} else {
				if (szTag.equals("MarkerView")) {
					mMarkerViewName2UiId.put(viewName, nViewId);
					mMarkerViewUiId2Name.put(nViewId, viewName);
				}
			}
		}
	}

	private boolean canAddMarker(String markerName) {
		return !mMarkerName2Id.containsKey(markerName);
	}

	/**
	 * An unknown tag returns false, so the add methods refuse it the same way they refuse a
	 * duplicate name.
	 */
	private boolean canAddView(String viewName, String szTag) {
		if (szTag.equals("GUI")) {
			return !mViewName2UiId.containsKey(viewName);
		}
		if (szTag.equals("MarkerView")) {
			return !mMarkerViewName2UiId.containsKey(viewName);
		}
		return false;
	}

	/**
	 * Reads "lbs.map.type" from the application's manifest meta-data; only the exact value
	 * "GoogleMap" selects the Google factory, and missing meta-data, a missing key or a failed
	 * package lookup all fall back to the Gaode factory.
	 */
	private void createMap(Activity activity) {
		if (activity == null) {
			return;
		}
		ApplicationInfo appInfo = null;
		String mapType = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				mapType = appInfo.metaData.getString("lbs.map.type");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mapType = null;
		}
		if (mapType != null && mapType.equals("GoogleMap")) {
			mLBSMapView = LBSGoogleMapFactory.create(activity);
		} else {
			mLBSMapView = LBSGaodeMapFactory.create(activity);
		}
	}

	public static LBSEngineAPIManager getInstance() {
		return mInstance;
	}

	/**
	 * Returns null for a name that was never booked or was removed.
	 */
	final String getMarkerId(String markerName) {
		if (mMarkerName2Id.containsKey(markerName)) {
			return mMarkerName2Id.get(markerName);
		}
		return null;
	}

	/**
	 * Gives the first path segment of a view name, skipping one leading slash: "pin/label" and
	 * "/pin/label" (which splits into "", "pin", "label") both give "pin"; "/" splits into an
	 * empty array and gives null.
	 */
	final String getRootViewNameByViewName(String viewName) {
		if (viewName == null) {
			return null;
		}
		String[] viewItems = viewName.split("/");
		if (viewItems.length < 1) {
			return null;
		}
		String result = viewItems[0];
		if (result.equals("") && viewItems.length > 1) {
			result = viewItems[1];
		}
		return result;
	}

	/**
	 * Returns null for an unknown tag; every public caller then returns without doing anything.
	 */
	private LuaUIManager getUIManager(String szTag) {
		LuaUIManager uiManager = null;
		if (szTag.equals("GUI")) {
			uiManager = mGUIManager;
		} else if (szTag.equals("MarkerView")) {
			uiManager = mMarkerUIManager;
		}
		return uiManager;
	}

	/**
	 * Looks only at GUI views, so the animate methods can never target a marker view.
	 */
	private int getViewId(String viewName) {
		Integer viewId = mViewName2UiId.get(viewName);
		if (viewId == null) {
			return -1;
		}
		return viewId.intValue();
	}

	/**
	 * Returns -1 when the name is null, the tag is unknown or the name is not booked; the map
	 * lookup yields null in that last case, which the check below turns into -1.
	 */
	final int getViewId(String viewName, String szTag) {
		if (viewName == null) {
			return -1;
		}
		Integer viewId = -1;
		if (szTag.equals("GUI")) {
			viewId = mViewName2UiId.get(viewName);
		} else if (szTag.equals("MarkerView")) {
			viewId = mMarkerViewName2UiId.get(viewName);
		} else {
			viewId = -1;
		}
		if (viewId != null) {
			return viewId;
		}
		return -1;
	}

	private String getViewName(int viewId, String szTag) {
		String szViewName = null;
		if (szTag.equals("GUI")) {
			szViewName = mUiId2ViewName.get(viewId);
		} else if (szTag.equals("MarkerView")) {
			szViewName = mMarkerViewUiId2Name.get(viewId);
		}
		return szViewName;
	}

	/**
	 * Called from the managers' onViewRemove listeners; it looks the name up first so that the
	 * entries in both directions are dropped.
	 */
	final void removeView(int viewId, String szTag) {
		String viewName = getViewName(viewId, szTag);
		if (viewName != null) {
			if (szTag.equals("GUI")) {
				mUiId2ViewName.remove(Integer.valueOf(viewId));
				mViewName2UiId.remove(viewName);
			} else {
				if (szTag.equals("MarkerView")) {
					mMarkerViewName2UiId.remove(viewName);
					mMarkerViewUiId2Name.remove(Integer.valueOf(viewId));
				}
			}
		}
	}

	/**
	 * A change to any view inside a marker view reaches here with that view's name; the posted
	 * task reduces it to the root name, for example "pin/label" to "pin", redraws that root view
	 * group into a bitmap and swaps the icon of the marker booked under the same name.
	 */
	private void updateMarkerBackground(final String viewName) {
		LBSLogUtil.LogI("updateMarkerBackGround");
		if (mLBSMapView == null || mActivity == null) {
			LBSLogUtil.LogI("updateMarkerBackGround:" + viewName
					+ "mLBSMapView or mActivity is null ");
			return;
		}
		this.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				String szViewName = getRootViewNameByViewName(viewName);
				if (szViewName == null) {
					LBSLogUtil.LogE("can not found marker view by {" + viewName
							+ "}");
					return;
				}
				int viewId = getViewId(szViewName, "MarkerView");
				if (viewId < 0) {
					LBSLogUtil.LogE("can not found marker view by {" + viewName
							+ "}");
					return;
				}
				String szMarkerId = getMarkerId(szViewName);
				if (szMarkerId == null) {
					LBSLogUtil.LogE("can not found marker id by {" + viewName
							+ "}");
					return;
				}
				Bitmap backgroundBitmap = getMarkerBackground(viewId);
				if (backgroundBitmap != null) {
					mLBSMapView.updateMarkerBackground(szMarkerId,
							backgroundBitmap);
				}
			}
		});
	}

	/**
	 * The marker name must already exist as a MarkerView view; that view's current bitmap becomes
	 * the marker's only icon.
	 */
	public void addAdvanceMapMarker(final String markerName,
			final LBSMapMarker marker) {
		if (mLBSMapView == null || marker == null || mActivity == null) {
			return;
		}
		if (!canAddMarker(markerName)) {
			LBSLogUtil.LogE("marker " + markerName + " alread exist!!");
			return;
		}
		final int viewId = getViewId(markerName, "MarkerView");
		if (viewId == -1) {
			LBSLogUtil.LogE("marker " + markerName + " not exist!!");
			return;
		}
		// Adding and booking happen only when this task runs on the UI thread, so getMarkerId
		// returns null for this name until then.
		this.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap backgroundBitmap = getMarkerBackground(viewId);
				ArrayList<Bitmap> list = new ArrayList<Bitmap>();
				list.add(backgroundBitmap);
				marker.setIcons(list);
				String markerId = mLBSMapView.addMarker(marker);
				bookMarker(markerId, markerName);
			}
		});
	}

	public void addMapCircle(LBSLatLng center, float radius, float strokeWidth,
			int fillColor, int strokeColor, float zIndex) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.addCircle(center, radius, strokeWidth, fillColor,
				strokeColor, zIndex);
	}

	/**
	 * Runs on the calling thread and uses whatever icons the caller already set on the marker.
	 */
	public void addMapMarker(String markerName, LBSMapMarker mapMarker) {
		if (mLBSMapView == null || mapMarker == null) {
			return;
		}
		if (!canAddMarker(markerName)) {
			LBSLogUtil.LogE("marker " + markerName + " alread exist!!");
			return;
		}
		String markerId = this.mLBSMapView.addMarker(mapMarker);
		bookMarker(markerId, markerName);
	}

	public void addMapNavigateArrow(List<LBSLatLng> points, int color, float width,
			float zIndex) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.addNavigateArrow(points, color, width, zIndex);
	}

	public void addMapText(LBSLatLng position, float rotate, String text,
			int backColor, int fontColor, int fontSize, String strFontPath) {
		if (mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}
		if (mLBSMapView == null) {
			return;
		}
		// The font path is turned into a typeface through LuaUIUtil before it reaches the map.
		this.mLBSMapView.addText(
				position,
				rotate,
				text,
				backColor,
				fontColor,
				fontSize,
				LuaUIUtil.getFontTypeByStr(mActivity, strFontPath));
	}

	/**
	 * The normal image is required and the add stops if it fails to load; the active and select
	 * images are loaded only when a non-empty path is given and may stay null.
	 */
	public void addUIButton(String viewName, String parentViewName,
			String szTag, String normalImagePath, String activeImagePath,
			String selectImagePath, float x, float y, float w, float h) {
		if (mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		byte[] normalBytes = LuaUIUtil.loadBitmapBytes(mActivity,
				normalImagePath);
		if (normalBytes == null) {
			return;
		}
		byte[] activeBytes = null;
		if (activeImagePath != null && !activeImagePath.equals("")) {
			activeBytes = LuaUIUtil.loadBitmapBytes(mActivity, activeImagePath);
		}
		byte[] selectBytes = null;
		if (selectImagePath != null && !selectImagePath.equals("")) {
			selectBytes = LuaUIUtil.loadBitmapBytes(mActivity, selectImagePath);
		}
		// The images are loaded before this duplicate check, so a duplicate name still costs the
		// image loads.
		if (!canAddView(viewName, szTag)) {
			LBSLogUtil.LogE("addUIButton:" + viewName
					+ ", view name already exist!!");
			return;
		}
		// A null or empty parent name sends 0 as the parent id; a parent name that is not booked
		// under the same tag gives -1 and the add is refused, for example parent "panel" under
		// "MarkerView" when "panel" exists only under "GUI".
		int parentId = 0;
		if (parentViewName != null && !parentViewName.equals("")) {
			parentId = getViewId(parentViewName, szTag);
		}
		if (parentId < 0) {
			LBSLogUtil.LogE("addUIButton:" + viewName + " error:"
					+ parentViewName + ", parentview name not exist!!");
			return;
		}
		// Only an id greater than zero is booked; a failed add leaves the name free for a later
		// attempt.
		int nViewId = uiManager.addButton(parentId, normalBytes, activeBytes,
				selectBytes, x, y, w, h);
		bookView(nViewId, viewName, szTag);
	}

	public void addUIImage(String viewName, String parentViewName,
			String szTag, String szImagePath, float x, float y, float w,
			float h) {
		if (mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		byte[] imgBytes = LuaUIUtil.loadBitmapBytes(mActivity, szImagePath);
		if (imgBytes == null) {
			return;
		}
		if (!canAddView(viewName, szTag)) {
			LBSLogUtil.LogE("addUIImage:" + viewName
					+ ", view name already exist!!");
			return;
		}
		int parentId = 0;
		if (parentViewName != null && !parentViewName.equals("")) {
			parentId = getViewId(parentViewName, szTag);
		}
		if (parentId < 0) {
			LBSLogUtil.LogE("addUIImage:" + viewName + " error:"
					+ parentViewName + ", parentview name not exist!!");
			return;
		}
		int nViewId = uiManager.addImage(parentId, imgBytes, x, y, w, h);
		bookView(nViewId, viewName, szTag);
	}

	/**
	 * Unlike the image adds, this needs no activity and passes the font path to the manager as a
	 * string.
	 */
	public void addUILabel(String viewName, String parentViewName,
			String szTag, float x, float y, String szText, String strFontPath,
			float fontSize, int fontColor, float borderWidth, int borderColor) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		if (!canAddView(viewName, szTag)) {
			LBSLogUtil.LogE("addUILabel:" + viewName
					+ ", view name already exist!!");
			return;
		}
		int parentId = 0;
		if (parentViewName != null && !parentViewName.equals("")) {
			parentId = getViewId(parentViewName, szTag);
		}
		if (parentId < 0) {
			LBSLogUtil.LogE("addUILabel:" + viewName + " error:"
					+ parentViewName + ", parentview name not exist!!");
			return;
		}
		int nViewId = uiManager.addLabel(parentId, x, y, szText, strFontPath,
				fontSize, fontColor, borderWidth, borderColor);
		bookView(nViewId, viewName, szTag);
	}

	/**
	 * Follows the same parent rules as the other adds; this is the usual way to create a root
	 * container for child views.
	 */
	public void addUIView(String viewName, String parentViewName,
			String szTag, float x, float y, float w, float h) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		if (!canAddView(viewName, szTag)) {
			LBSLogUtil.LogE("addUIView:" + viewName
					+ ", view name already exist!!");
			return;
		}
		int parentId = 0;
		if (parentViewName != null && !parentViewName.equals("")) {
			parentId = getViewId(parentViewName, szTag);
		}
		if (parentId < 0) {
			LBSLogUtil.LogE("addUIView:" + parentViewName
					+ ", parentview name not exist!!");
			return;
		}
		int nViewId = uiManager.addView(parentId, x, y, w, h);
		bookView(nViewId, viewName, szTag);
	}

	/**
	 * The animate methods act only on GUI views, and an unknown name is ignored without a log.
	 */
	public void animateUIOpacity(String viewName, float opacity,
			float seconds) {
		if (mGUIManager != null) {
			int viewId = getViewId(viewName);
			if (viewId != -1) {
				mGUIManager.animateOpacity(viewId, opacity, seconds);
			}
		}
	}

	public void animateUIRotation(String viewName, float degrees, float seconds) {
		if (mGUIManager != null) {
			int viewId = getViewId(viewName);
			if (viewId != -1) {
				mGUIManager.animateRotation(viewId, degrees, seconds);
			}
		}
	}

	public void animateUIScale(String viewName, float sx, float sy,
			float seconds) {
		if (mGUIManager != null) {
			int viewId = getViewId(viewName);
			if (viewId != -1) {
				mGUIManager.animateScale(viewId, sx, sy, seconds);
			}
		}
	}

	public void animateUITransform(String viewName, float diffX, float diffY,
			float seconds) {
		if (mGUIManager != null) {
			int viewId = getViewId(viewName);
			if (viewId != -1) {
				mGUIManager.animateTransform(viewId, diffX, diffY, seconds);
			}
		}
	}

	public void changeCameraPosition(LBSLatLng position, float zoom,
			float tilt, float bearing) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.changeCameraPosition(position, zoom, tilt, bearing);
	}

	/**
	 * Removes every map object and forgets all marker bookings, but leaves the marker views, so
	 * addAdvanceMapMarker can rebuild markers from them.
	 */
	public void clearMap() {
		if (mLBSMapView == null) {
			return;
		}
		mLBSMapView.clear();
		mMarkerId2Name.clear();
		mMarkerName2Id.clear();
	}

	/**
	 * The two conversions return null when no map exists.
	 */
	public Point convertLatLng2Screen(LBSLatLng position) {
		if (mLBSMapView == null) {
			return null;
		}
		return this.mLBSMapView.convertLatLng2Screen(position);
	}

	public LBSLatLng convertScreen2LatLng(Point position) {
		if (mLBSMapView == null) {
			return null;
		}
		return this.mLBSMapView.convertScreen2LatLng(position);
	}

	/**
	 * Tears down the dialog, both managers and all bookings and drops the activity, so init
	 * refuses to run until CreateInstance is called again; the map view itself is only cleared and
	 * stays alive for onDestroy.
	 */
	public void destroy() {
		if (this.mMapDialog != null) {
			this.mMapDialog.dismiss();
			this.mMapDialog = null;
		}
		if (this.mGUIManager != null) {
			this.mGUIManager.destroy();
			this.mGUIManager = null;
		}
		if (this.mMarkerUIManager != null) {
			this.mMarkerUIManager.destroy();
			this.mMarkerUIManager = null;
		}
		if (this.mLBSMapView != null) {
			this.mLBSMapView.clear();
		}
		this.mViewName2UiId.clear();
		this.mUiId2ViewName.clear();
		this.mMarkerId2Name.clear();
		this.mMarkerName2Id.clear();
		this.mMarkerViewName2UiId.clear();
		this.mMarkerViewUiId2Name.clear();
		this.mActivity = null;
	}

	/**
	 * Returns 0 without a map, whereas the zoom getter below returns -1.
	 */
	public float getDistanceByLatLng(LBSLatLng from, LBSLatLng to) {
		if (mLBSMapView == null) {
			return 0.0f;
		}
		return this.mLBSMapView.getDistanceByLatLng(from, to);
	}

	public LBSLatLng getLatLng() {
		if (mLBSMapView == null) {
			return null;
		}
		return this.mLBSMapView.getLatLng();
	}

	public float getMapCurrentZoomLevel() {
		if (this.mLBSMapView == null) {
			return -1.0f;
		}
		return this.mLBSMapView.getCurrentZoomLevel();
	}

	/**
	 * Draws the current state of the marker view group into a new bitmap; returns null when init
	 * has not run or the id has no group.
	 */
	public Bitmap getMarkerBackground(int viewId) {
		if (mMarkerUIManager == null) {
			LBSLogUtil.LogE("marker ui manager is null");
			return null;
		}
		ViewGroup group = mMarkerUIManager.getViewGroup(viewId);
		if (group == null) {
			LBSLogUtil.LogI("get viewGroup by Uid, result is null");
			return null;
		}
		return LuaUIUtil.convertView2Bitmap(group);
	}

	/**
	 * Requires CreateInstance and then onCreate, which creates the map; running init again
	 * rebuilds the dialog and the managers and drops every booking.
	 */
	public void init() {
		if (mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		} else if (mLBSMapView == null) {
			LBSLogUtil.LogE("onCreate not be called in activity oncCreate!!");
			return;
		}

		// 解决 LBSViewgroup has a parent
		ViewGroup mLBSMapViewParent = (ViewGroup) mLBSMapView.getView().getParent();
		// On a repeat init the parent is the previous FrameLayout, and all its views are removed
		// so the map view can be added again.
		if (mLBSMapViewParent != null) {
			mLBSMapViewParent.removeAllViews();
		}

		ViewGroup viewGroup = new FrameLayout(this.mActivity);
		viewGroup.addView(mLBSMapView.getView());
		mLBSMapView.clear();
		// Only booked markers consume the click; the touch data carries action -1 and the marker's
		// latitude and longitude, cast to float, in place of x and y.
		mLBSMapView.registerOnMarkerClickListener(new LBSOnMarkerCallback() {
			@Override
			public boolean onMarkerClick(String markerId, LBSLatLng point) {
				if (mMarkerId2Name.containsKey(markerId)) {
					String name = mMarkerId2Name.get(markerId);
					if (mUIOnTouchCallback != null) {
						mUIOnTouchCallback.onTouch(name, "MarkerView",
								new LBSTouchData(-1, (float) point.latitude,
										(float) point.longitude));
					}
					return true;
				}
				return false;
			}
		});
		// Map touches report an empty name, the tag "Map" and raw screen coordinates, and return
		// nothing, so they never consume the event.
		mLBSMapView.registerOnMapTouchListener(new LBSOnMapTouchCallback() {
			public void onTouch(MotionEvent event) {
				if (mUIOnTouchCallback != null && event != null) {
					mUIOnTouchCallback.onTouch("", "Map",
							new LBSTouchData(event.getAction(), event
									.getRawX(), event.getRawY()));
				}
			}
		});
		// The old manager is destroyed before a new one is built on the new layout.
		if (mGUIManager != null) {
			mGUIManager.destroy();
			mGUIManager = null;
		}
		mGUIManager = new LuaUIManager(mActivity, viewGroup);
		// Keeps the GUI booking maps in step when the manager clears or removes views by itself.
		mGUIManager.registerUIListener(new UIChangeCallback() {
			public void onViewClear() {
				mViewName2UiId.clear();
				mUiId2ViewName.clear();
			}

			public void onViewRemove(int uiId) {
				removeView(uiId, "GUI");
			}
		});
		// Nothing here attaches markerViewGroup to the dialog content. Its views are reached only
		// through getMarkerBackground.
		ViewGroup markerViewGroup = new FrameLayout(mActivity);
		if (mMarkerUIManager != null) {
			mMarkerUIManager.destroy();
			mMarkerUIManager = null;
		}
		mMarkerUIManager = new LuaUIManager(mActivity, markerViewGroup);
		// Does the same for the marker view maps.
		mMarkerUIManager
				.registerUIListener(new UIChangeCallback() {
					public void onViewClear() {
						mMarkerViewName2UiId.clear();
						mMarkerViewUiId2Name.clear();
					}

					public void onViewRemove(int uiId) {
						removeView(uiId, "MarkerView");
					}
				});
		// Matches the Android view id against the booked GUI ids; views that are not booked return
		// false and the event is not consumed.
		mGUIManager.registerTouchEventListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v == null || event == null) {
					return false;
				}
				int viewId = v.getId();
				if (mUiId2ViewName.containsKey(Integer.valueOf(viewId))) {
					String viewName = mUiId2ViewName.get(Integer
							.valueOf(viewId));
					if (mUIOnTouchCallback != null) {
						mUIOnTouchCallback.onTouch(viewName, "GUI",
								new LBSTouchData(event.getAction(), event
										.getRawX(), event.getRawY()));
					}
					return true;
				}
				return false;
			}
		});
		// Dismisses any earlier dialog before the new one takes the new layout.
		if (mMapDialog != null) {
			mMapDialog.dismiss();
			mMapDialog = null;
		}
		mMapDialog = new LBSMapDialog(mActivity);
		mMapDialog.setContentView(viewGroup);
		// All bookings are dropped because the managers and the map they referred to were just
		// replaced or cleared.
		this.mViewName2UiId.clear();
		this.mUiId2ViewName.clear();
		this.mMarkerViewName2UiId.clear();
		this.mMarkerViewUiId2Name.clear();
		this.mMarkerId2Name.clear();
		this.mMarkerName2Id.clear();
	}

	public boolean isInViewBoundByScreen(Point position) {
		if (mLBSMapView == null) {
			return false;
		}
		return this.mLBSMapView.isInViewBoundByScreen(position);
	}

	public boolean isInViewBoundByWindow(Point position) {
		if (mLBSMapView == null) {
			return false;
		}
		return this.mLBSMapView.isInViewBoundByWindow(position);
	}

	public void moveCamera(LBSLatLng position, float zoom, long durationMs,
			CompleteCallback callback) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.moveCamera(position, zoom, durationMs, callback);
	}

	/**
	 * Creates the map only on the first call and reuses it afterwards; it must follow
	 * CreateInstance, otherwise it logs and returns.
	 */
	public void onCreate(Bundle inState) {
		if (mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}
		if (mLBSMapView == null) {
			createMap(mActivity);
		}
		mLBSMapView.onCreate(inState);
	}

	/**
	 * destroy runs first while the map still exists, then the map view is destroyed and nulled so
	 * that the next onCreate builds a new one.
	 */
	public void onDestroy() {
		destroy();
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onDestroy();
			this.mLBSMapView = null;
		}
	}

	/**
	 * Each lifecycle forwarder passes the call on only while a map view exists.
	 */
	public void onPause() {
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onPause();
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	public void onResume() {
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onSaveInstanceState(outState);
		}
	}

	public void onStart() {
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onStart();
		}
	}

	public void onStop() {
		if (this.mLBSMapView != null) {
			this.mLBSMapView.onStop();
		}
	}

	public boolean relocationToMyPosition() {
		if (mLBSMapView == null) {
			return false;
		}
		return this.mLBSMapView.relocationToMyPosition();
	}

	/**
	 * The booking maps are emptied only if the manager reports the clear through the listener
	 * registered in init.
	 */
	public void removeAllUI(String szTag) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		uiManager.removeAllUI();
	}

	/**
	 * Removes the marker from the map and drops both of its booking entries.
	 */
	public void removeMapMarker(String markerName) {
		if (mLBSMapView == null) {
			return;
		}
		String markerId = mMarkerName2Id.get(markerName);
		mLBSMapView.removeMarker(markerId);
		mMarkerId2Name.remove(markerId);
		mMarkerName2Id.remove(markerName);
	}

	/**
	 * A marker view is removed only when a marker of the same name is booked, and the marker is
	 * removed first; a GUI view is removed directly, and its booking goes through onViewRemove.
	 */
	public void removeUI(String viewName, String szTag) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		int viewId = getViewId(viewName, szTag);
		if (viewId != -1) {
			if (szTag.equals("MarkerView")) {
				if (mMarkerName2Id.containsKey(viewName)) {
					removeMapMarker(viewName);
					uiManager.removeUI(viewId);
				}
			} else {
				uiManager.removeUI(viewId);
			}
		}
	}

	/**
	 * setCircleImage, setLabelText, setUIImage and showUI all redraw the marker icon after they
	 * change a MarkerView view, because the marker shows only a bitmap copy.
	 */
	public void setCircleImage(String viewName, String szTag) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		int viewId = getViewId(viewName, szTag);
		if (viewId == -1) {
			LBSLogUtil.LogI("view " + viewName + " not exist");
		} else {
			uiManager.setImageCircle(viewId);
			if (szTag.equals("MarkerView")) {
				updateMarkerBackground(viewName);
			}
		}
	}

	public void setLabelText(String viewName, String szTag, String text) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			LBSLogUtil.LogI("uiManager not exist");
			return;
		}
		int viewId = getViewId(viewName, szTag);
		if (viewId == -1) {
			LBSLogUtil.LogI("view " + viewName + " not exist");
		} else {
			uiManager.setLabelText(viewId, text);
			if (szTag.equals("MarkerView")) {
				updateMarkerBackground(viewName);
			}
		}
	}

	public void setMapGestureEnabled(int type, boolean enable) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.setGesturesEnabled(type, enable);
	}

	public void setMapMaxZoomLevel(float level) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.setMaxZoomLevel(level);
	}

	public void setMapMinZoomLevel(float level) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.setMinZoomLevel(level);
	}

	/**
	 * Only one callback is kept; a later call replaces it, and null stops all touch forwarding.
	 */
	public void setOnClickCallbackListener(LBSUIOnTouchCallback listener) {
		this.mUIOnTouchCallback = listener;
	}

	/**
	 * Works only after onCreate has created the map; before that, the listener is dropped with a
	 * log.
	 */
	public void setOnLocationChangedCallback(
			LBSOnLocationChangedCallback listener) {
		if (mLBSMapView != null) {
			this.mLBSMapView.registerLocationChangedCallback(listener);
		} else {
			LBSLogUtil.LogE("map instance not be initted!!");
		}
	}

	public void setShowBuildingEnabled(boolean enable) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.setShowBuildingEnabled(enable);
	}

	public void setUIImage(String viewName, String szTag, String szImagePath) {
		if (mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			LBSLogUtil.LogI("uiManager not exist");
			return;
		}
		// The image is loaded before the view lookup, so an unknown view name still costs one
		// load.
		byte[] imgBytes = LuaUIUtil.loadBitmapBytes(mActivity, szImagePath);
		if (imgBytes == null) {
			LBSLogUtil.LogI("loadBitmapBytes failed");
			return;
		}
		int viewId = getViewId(viewName, szTag);
		if (viewId == -1) {
			LBSLogUtil.LogI("view " + viewName + " not exist");
			return;
		}
		uiManager.changeImage(viewId, imgBytes);
		if (szTag.equals("MarkerView")) {
			updateMarkerBackground(viewName);
		}
	}

	/**
	 * Posts the show or hide call to the UI thread; it needs init to have created the dialog.
	 */
	public void showMapDialog(final boolean visible) {
		if (mMapDialog == null || mActivity == null) {
			LBSLogUtil.LogE("dialog not be uninitted");
			return;
		}
		this.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!visible) {
					mMapDialog.hide();
				} else if (visible) {
					mMapDialog.show();
				}
			}
		});
	}

	public void showUI(String viewName, String szTag, boolean visible) {
		LuaUIManager uiManager = getUIManager(szTag);
		if (uiManager == null) {
			return;
		}
		int viewId = getViewId(viewName, szTag);
		if (viewId != -1) {
			uiManager.setVisible(viewId, visible);
			if (szTag.equals("MarkerView")) {
				updateMarkerBackground(viewName);
			}
		}
	}

	public void startLocation(int interval) {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.startLocation(interval);
	}

	public void stopLocation() {
		if (mLBSMapView == null) {
			return;
		}
		this.mLBSMapView.stopLocation();
	}

	/**
	 * Set by CreateInstance and cleared by destroy; most entry points check it before they touch
	 * Android APIs.
	 */
	private Activity mActivity;
	/**
	 * Built by init over the layout that holds the map; its views make up the "GUI" tag.
	 */
	private LuaUIManager mGUIManager;
	/**
	 * Built by init over a layout that is never shown; its views exist only to be drawn into
	 * marker bitmaps.
	 */
	private LuaUIManager mMarkerUIManager;
	LBSUIOnTouchCallback mUIOnTouchCallback;
	/**
	 * Created by onCreate and released by onDestroy; almost every map call is a no-op while it is
	 * null.
	 */
	LBSMapView mLBSMapView;
	LBSMapDialog mMapDialog;
}
