package com.fennolor.gamesdk;

import android.content.Context;

/**
 * Holds the application context for the game SDK, set once the launcher is created.
 */
public class ZlGameSdk {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }
}
