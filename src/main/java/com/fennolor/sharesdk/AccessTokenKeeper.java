/*
 * Stores the four fields of a Weibo OAuth token under fixed keys in a private preferences file,
 * rebuilds a token from them, and wipes the file. With a null context, writing and clearing do
 * nothing and reading gives null.
 */
package com.fennolor.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's SharedPreferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means the file access never holds on to the passed
        // Activity.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null token is ignored rather than erasing what is stored.
        if (null == context || null == token) {
            return;
        }
        // apply writes to disk in the background; the in-memory copy changes at once, so a read
        // right after sees the new values.
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * Null when no token is stored.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }
        SharedPreferences pref = prefs(context);
        // Only the access token key decides whether a token exists. If another key is missing, it
        // falls back to an empty string or an expiry of 0.
        if (!pref.contains(KEY_ACCESS_TOKEN)) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }

    public static void clear(Context context) {
        if (null == context) {
            return;
        }
        // clear empties the whole preferences file, not only these four keys.
        prefs(context).edit().clear().apply();
    }
}
