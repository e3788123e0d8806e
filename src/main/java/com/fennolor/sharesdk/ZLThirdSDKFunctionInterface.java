/*
 * Contract each platform adapter implements. init takes the platform's app id and key and answers
 * through its callback. The three boolean checks report readiness, API support and whether the
 * client app is installed. Login, user info, logout and share each report through their own
 * callback type.
 */
package com.fennolor.sharesdk;

import android.app.Activity;

/**
 * The actions every platform SDK offers.
 */
public interface ZLThirdSDKFunctionInterface {
    int getType();

    void init(Activity activity, String appId, String appKey, ZLThirdSDKInitCallBack callback);

    boolean isInitted();

    boolean isPlatformApiSupported();

    boolean isPlatformClientInstalled();

    void login(Activity activity, ZLThirdSDKLoginCallBack callback);

    void logout(Activity activity, ZLThirdSDKLogoutCallback callback);

    void getUserInfo(Activity activity, ZLThirdSDKLoginCallBack callback);

    void share(Activity activity, ZLThirdSDKShareInfo info, ZLThirdSDKShareCallback callback);

    void setTokenExpiredCallback(ZLThirdSDKTokenExpiredCallback callback);
}
