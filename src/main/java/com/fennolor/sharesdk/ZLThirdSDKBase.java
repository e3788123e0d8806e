/*
 * Default base for the per-platform SDKs that ZLThirdParty stores. Every action and lifecycle hook
 * is an empty no-op, so a subclass overrides only what its platform needs, and the dispatcher can
 * call any method on any SDK.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

abstract class ZLThirdSDKBase implements ZLThirdSDKFunctionInterface, ZLThirdSDKLifeCircleInterface {
    /**
     * Set through setTokenExpiredCallback for subclasses to read; it stays null until then.
     */
    protected ZLThirdSDKTokenExpiredCallback mTokenExpiredCallback = null;
    /**
     * Set by share, so a subclass that calls super.share first can report the client's reply.
     */
    protected ZLThirdSDKShareCallback mShareCallback = null;

    public abstract int getType();

    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallBack callback) {
    }

    public void init(Activity activity, String appId, String appKey, ZLThirdSDKInitCallBack callback) {
    }

    /**
     * All three status checks default to true. A subclass that keeps these defaults counts as
     * initted, supported and installed, so for a platform other than Weibo a second init answers
     * "already initted".
     */
    public boolean isInitted() {
        return true;
    }

    public boolean isPlatformApiSupported() {
        return true;
    }

    public boolean isPlatformClientInstalled() {
        return true;
    }

    public void login(Activity activity, ZLThirdSDKLoginCallBack callback) {
    }

    public void logout(Activity activity, ZLThirdSDKLogoutCallback callback) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onPostResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
    }

    public void setTokenExpiredCallback(ZLThirdSDKTokenExpiredCallback callback) {
        this.mTokenExpiredCallback = callback;
    }

    public void share(Activity activity, ZLThirdSDKShareInfo info, ZLThirdSDKShareCallback callback) {
        mShareCallback = callback;
    }
}
