/*
 * Each method here accepts an Android activity lifecycle or input event, ignores the event data
 * and, when a callback is given, calls its onComplete once on the calling thread before returning.
 * The boolean methods always return false. The class keeps no state, so the methods can be called
 * in any order and any number of times, and instances are interchangeable.
 */
package com.fennolor.sdk.core.open;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class SDKFoundation {
	public boolean dispatchKeyEvent(KeyEvent keyEvent,
			SDKInterface.CompleteCallBack completeCallBack) {
		// A null callback is allowed and just skips the notification. Nothing here throws on null.
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
		// The event is reported as not consumed whether or not a callback ran.
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent motionEvent,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
		return false;
	}

	/**
	 * The request code, result code and Intent are never read, so a null intent is harmless.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onConfigurationChanged(Configuration configuration,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	/**
	 * The Bundle is never read, so a null bundle (as on a first launch) needs no special case.
	 */
	public void onCreate(Bundle bundle,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onDestroy(SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	/**
	 * The key code and KeyEvent are unused. The result is false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent keyEvent,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
		return false;
	}

	public void onNewIntent(Intent intent,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onPause(SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onRestart(SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onResume(SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onSaveInstanceState(Bundle bundle,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onStart(SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	public void onStop(SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	/**
	 * Like the other handlers, this ignores the MotionEvent's contents and returns false.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent,
			SDKInterface.CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
		return false;
	}
}
