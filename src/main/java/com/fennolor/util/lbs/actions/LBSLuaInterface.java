/*
 * Dispatches named actions to LBSActionImplInterface handlers and passes activity lifecycle events
 * on to LBSEngineAPIManager. init must run first: until it has stored an activity, action returns
 * an empty string and the lifecycle methods do nothing. Each action name is resolved once by
 * createAction, and the handler is then cached and reused. All state is static, so it is shared by
 * every caller in the process.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.os.Bundle;

import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.HashMap;

public class LBSLuaInterface {
	/**
	 * Set only by init. Its non-null value is the ready flag that the other methods check, and it
	 * is the activity passed to each handler.
	 */
	private static Activity mActivity = null;
	/**
	 * Handlers cached by action name and filled lazily by action, so one instance serves every
	 * call with that name.
	 */
	private static HashMap<String, LBSActionImplInterface> mActionMap = new HashMap<String, LBSActionImplInterface>();

	/**
	 * Finds or builds the handler for actionName and returns whatever that handler returns. For
	 * example, a first "stopLocation" call creates and stores an ActionStopLocation, and later
	 * calls reuse that object.
	 */
	public static String action(String actionName, HashMap<String, String> params) {
		System.out.println("lbs action:" + actionName);
		if (mActivity == null) {
			System.out.println("LBSSDK error: has not initted in java");
			return "";
		}

		if (actionName == null) {
			System.out.println("LBSSDK error: action name error");
			return "";
		} else {
			LBSActionImplInterface actionImpl = mActionMap
					.get(actionName);
			// A name that createAction does not recognise is never cached, so each repeated call
			// runs createAction again and logs another error.
			if (actionImpl == null) {
				actionImpl = createAction(actionName);
				if (actionImpl == null)
					return "";
				mActionMap.put(actionName, actionImpl);
			}

			return actionImpl.action(mActivity, params);
		}
	}

	/**
	 * Compares the name with each supported action name in order, using exact, case-sensitive
	 * string comparison, and returns a new handler for the first match.
	 */
	private static LBSActionImplInterface createAction(String name) {
		if (name == null) {
			System.out.println("LBSSDK error: action name error");
			return null;
		}
		if (name.equals("setUILog"))
			return new ActionSetUILog();
		if (name.equals("setLBSLog"))
			return new ActionSetLBSLog();
		if (name.equals("init"))
			return new ActionInit();
		if (name.equals("destroy"))
			return new ActionDestroy();
		if (name.equals("showMapDialog"))
			return new ActionShowMapDialog();
		if (name.equals("addUIView"))
			return new ActionAddUIView();
		if (name.equals("addUIImage"))
			return new ActionAddUIImage();
		if (name.equals("addUIButton"))
			return new ActionAddUIButton();
		if (name.equals("addUILabel"))
			return new ActionAddUILabel();
		if (name.equals("setUIImage"))
			return new ActionSetUIImage();
		if (name.equals("setLabelText"))
			return new ActionSetLabelText();
		if (name.equals("setCircleImage"))
			return new ActionSetCircleImage();
		if (name.equals("removeUI"))
			return new ActionRemoveUI();
		if (name.equals("removeAllUI"))
			return new ActionRemoveAllUI();
		if (name.equals("showUI"))
			return new ActionShowUI();
		if (name.equals("animateUIRotation"))
			return new ActionAnimateUIRotation();
		if (name.equals("animateUIOpacity"))
			return new ActionAnimateUIOpacity();
		if (name.equals("animateUITransform"))
			return new ActionAnimateUITransform();
		if (name.equals("animateUIScale"))
			return new ActionAnimateUIScale();
		if (name.equals("addMapCircle"))
			return new ActionAddMapCircle();
		if (name.equals("addMapMavigateArrow"))
			return new ActionAddMapNavigateArrow();
		if (name.equals("addMapText"))
			return new ActionAddMapText();
		if (name.equals("addMapMarker"))
			return new ActionAddMapMarker();
		if (name.equals("clearMap"))
			return new ActionClearMap();
		if (name.equals("getLatLng"))
			return new ActionGetLatLng();
		if (name.equals("startLocation"))
			return new ActionStartLocation();
		if (name.equals("stopLocation"))
			return new ActionStopLocation();
		if (name.equals("relocationToMyPosition"))
			return new ActionRelocationToMyPosition();
		if (name.equals("convertLatLng2Screen"))
			return new ActionConvertLatLng2Screen();
		if (name.equals("convertScreen2LatLng"))
			return new ActionConvertScreen2LatLng();
		if (name.equals("beInViewBoundByWindow"))
			return new ActionBeInViewBoundByWindow();
		if (name.equals("beInViewBoundByScreen"))
			return new ActionBeInViewBoundByScreen();
		if (name.equals("getScreenSize"))
			return new ActionGetScreenSize();
		if (name.equals("getDistanceByLatLng"))
			return new ActionGetDistanceByLatLng();
		if (name.equals("changeCameraPosition"))
			return new ActionChangeCameraPosition();
		if (name.equals("moveCamera"))
			return new ActionMoveCamera();
		if (name.equals("removeMarker"))
			return new ActionRemoveMarker();
		if (name.equals("flashTip"))
			return new ActionFlashTip();
		if (name.equals("setMapGestureEnabled"))
			return new ActionSetMapGestureEnabled();
		if (name.equals("setMapMaxZoomLevel"))
			return new ActionSetMapMaxZoomLevel();
		if (name.equals("setMapMinZoomLevel"))
			return new ActionSetMapMinZoomLevel();
		if (name.equals("getMapCurrentZoomLevel"))
			return new ActionGetMapCurrentZoomLevel();
		if (name.equals("setShowBuildingEnabled"))
			return new ActionSetShowBuildingEnabled();
		if (name.equals("startActivity")) {
			return new ActionStartActivity();
		}
		
		// Any name without a handler reaches this line; the null return makes action give back an
		// empty string.
		LBSLogUtil.LogE("unsupported action by lbs api");
		return null;
	}

	/**
	 * Declared native, so its body is in native code; no method in this class calls it.
	 */
	public static native void onAction(String event, HashMap params);
	
	/**
	 * Treats null and the zero-length string as empty; whitespace such as " " counts as non-empty.
	 */
	public static boolean isStringEmpty(String str) {
		if(str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * This and the lifecycle methods below forward to the engine manager only after init, because
	 * init is where the manager's instance is created.
	 */
	public static void onCreate(Bundle bundle) {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onCreate(bundle);
	}

	public static void onDestroy() {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onDestroy();
	}

	public static void onResume() {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onResume();
	}

	public static void onPause() {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onPause();
	}

	public static void onStart() {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onStart();
	}

	public static void onStop() {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onStop();
	}

	public static void onSaveInstanceState(Bundle param) {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onSaveInstanceState(param);
	}

	/**
	 * Passes permission results on unchanged, behind the same init check as the lifecycle methods.
	 */
	public static void onRequestPermissionsResult(int requestcode,
			String[] permissions, int[] grantResults) {
		if (mActivity != null)
			LBSEngineAPIManager.getInstance().onRequestPermissionsResult(
					requestcode, permissions, grantResults);
	}

	/**
	 * Stores the activity and then creates the manager's instance for it. A second call replaces
	 * the stored activity and calls CreateInstance again, while the cached handlers stay in place.
	 */
	public static void init(Activity activity) {
		mActivity = activity;
		LBSEngineAPIManager.CreateInstance(activity);
	}
}
