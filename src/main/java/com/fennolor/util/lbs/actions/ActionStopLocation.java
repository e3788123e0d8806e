/*
 * Stops location updates through the shared LBSEngineAPIManager instance, ignoring its parameters
 * and returning an empty string.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import com.fennolor.util.lbs.LBSEngineAPIManager;

import java.util.Map;

public class ActionStopLocation implements LBSActionImplInterface {

	public String action(Activity activity, Map<String, String> map) {
		LBSEngineAPIManager.getInstance().stopLocation();
		return "";
	}

}
