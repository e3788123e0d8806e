/*
 * Outcome of a platform SDK init: success or failure, each with a message.
 */
package com.fennolor.sharesdk;

public interface ZLThirdSDKInitCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}
