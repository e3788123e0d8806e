/*
 * Outcome of a share: success with a message, user cancel, or failure.
 */
package com.fennolor.sharesdk;

public interface ZLThirdSDKShareCallback {
    void onSuccess(String msg);

    void onCancel();

    void onFailed(String reason);
}
