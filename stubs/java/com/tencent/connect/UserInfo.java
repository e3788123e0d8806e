/*
 * Stand-in for the QQ open SDK (login and share through the QQ app): a plain replacement with only
 * the members this project calls. See stubs/java/com/tencent/tauth/Tencent.java.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile query. QQ's server can't be reached here and keeps no profiles: a valid token gets
 * an empty profile ({"ret":0}), any other an error, on the main thread as the SDK answers.
 */
public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mToken == null || !mToken.isSessionValid()) {
                    listener.onError(new UiError(100030, "token invalid", "token invalid"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), e.toString()));
                }
            }
        });
    }
}
