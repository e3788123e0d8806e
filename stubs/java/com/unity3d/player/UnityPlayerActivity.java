/*
 * Stand-in for Unity's player activity (the Unity engine is not rebuilt here): an Activity that
 * makes itself UnityPlayer.currentActivity when created. Its lifecycle methods stay Activity's
 * protected ones, so the game's launcher overrides them as it does with Unity's.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
