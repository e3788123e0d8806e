/*
 * Mirrors the Activity lifecycle callbacks one for one, each adding the activity the event
 * happened in. This lets one hosting activity forward every event to each platform SDK.
 * onActivityResult and onNewIntent also pass the result data and the new intent.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle events that the hosting activity hands on to the platform SDKs.
 */
public interface ZLThirdSDKLifeCircleInterface {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Bundle bundle);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onPostResume(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onUserLeaveHint(Activity activity);
}
