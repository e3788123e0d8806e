package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.HashMap;

/**
 * The game's interface to the channel SDK. The launcher creates it when assets/UniSDK.config
 * exists; init creates the channel SDK, and each lifecycle step is handed on to it. Results for
 * the game go back through the native onAction.
 */
public class CInterface {
	private static final String TAG = "CInterface";

	public static Activity mActivity;
	private static boolean bDebug = false;
	private static SDKBase sdk;

	public CInterface(Activity activity) {
		mActivity = activity;
	}

	public static void SetDebug(boolean debug) {
		bDebug = debug;
	}

	public static void init(int flag, String extra) {
		if (bDebug) Log.d(TAG, "init " + flag + " " + extra);
		sdk = new SDKBase();
		sdk.init(mActivity, SDKBase.reportInit("onInit", actionCallBack));
	}

	/** Hands the channel SDK's later results for the game on to the native onAction. */
	private static final SDKInterface.CustomActionCallBack actionCallBack = new SDKInterface.CustomActionCallBack() {
		public void onAction(String action, HashMap<String, Object> params) {
			CInterface.onAction(action, params);
		}
	};

	/**
	 * The game's named actions: FunctionInterface's own, else the channel SDK's. Answers the
	 * action's result, null for an action that neither knows.
	 */
	public static String action(String action, HashMap<String, String> params) {
		if (bDebug) Log.d(TAG, "action " + action + " " + params);
		if (FunctionInterface.hasHandler(action, params)) {
			return FunctionInterface.action(action, params);
		}
		return sdk.onCustomAction(action, params, actionCallBack);
	}

	/**
	 * Implemented by the game's native library: results and events for the game.
	 */
	public static native void onAction(String action, HashMap params);

	/** Logs each lifecycle step once the channel SDK has taken it. */
	private static SDKInterface.CompleteCallBack done(final String step) {
		return new SDKInterface.CompleteCallBack() {
			public void onComplete() {
				Log.d(TAG, step + " done");
			}
		};
	}

	public static void onCreate(Bundle savedInstanceState) {
		sdk.onCreate(savedInstanceState, done("onCreate"));
	}

	public static void onRestart() {
		sdk.onRestart(done("onRestart"));
	}

	public static void onStart() {
		sdk.onStart(done("onStart"));
	}

	public static void onResume() {
		sdk.onResume(done("onResume"));
	}

	public static void onPause() {
		sdk.onPause(done("onPause"));
	}

	public static void onStop() {
		sdk.onStop(done("onStop"));
	}

	public static void onDestroy() {
		sdk.onDestroy(done("onDestroy"));
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZLThirdParty.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data, done("onActivityResult"));
	}

	public static void onNewIntent(Intent intent) {
		ZLThirdParty.getInstance().onNewIntent(mActivity, intent);
		sdk.onNewIntent(intent, done("onNewIntent"));
	}
}
