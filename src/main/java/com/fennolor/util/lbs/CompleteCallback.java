package com.fennolor.util.lbs;

/**
 * The outcome of a camera move.
 */
public interface CompleteCallback {
	void onFinish();

	void onFailed();

	void onCancel();
}
