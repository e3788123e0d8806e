/*
 * Receiver with one method for each of a confirm dialog's two buttons.
 */
package com.fennolor.sdk.http;

/** 提示框的确定与取消 */
public interface ZLAlertCallbackListener {
	void onSure();

	void onCancel();
}
