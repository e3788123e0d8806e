/*
 * Every LBS action implements this contract: it receives the current activity and the string
 * parameters and returns a string result.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;

import java.util.Map;

public interface LBSActionImplInterface {
	public abstract String action(Activity activity, Map<String, String> params);
}
