/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt here): only the current game
 * activity, set by UnityPlayerActivity.onCreate.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
