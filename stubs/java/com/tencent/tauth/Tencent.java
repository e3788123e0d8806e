/*
 * Stand-in for the QQ open SDK (login and share through the QQ app), not QQ's code. The QQ app
 * counts as installed when the package manager knows com.tencent.mobileqq. login and the shares
 * start the QQ app for a result (request codes 11101, 10103 shareToQQ, 10104 QZone; the intent
 * carries the app id and the share bundle); the QQ app answers with a result whose data holds its
 * JSON reply under EXTRA_RESPONSE, which the host activity hands to onActivityResultData. A
 * result goes to the listener its request was made with.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.tauth.SHARE";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_RESPONSE = "key_response";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE_TO_QQ = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final SparseArray<IUiListener> sListeners = new SparseArray<IUiListener>();

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /**
     * Each call builds a new Tencent with its own token and ignores the context. The QQ open SDK's
     * createInstance instead keeps one shared instance for an app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String token, String expiresIn) {
        mToken.setAccessToken(token, expiresIn);
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, "0");
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return start(activity, new Intent(ACTION_LOGIN).putExtra(EXTRA_SCOPE, scope), REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).putExtras(params), REQUEST_SHARE_TO_QQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).putExtras(params), REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).putExtras(params), REQUEST_QZONE_SHARE, listener);
    }

    private int start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        // If the QQ app is not installed, this stub fails at once through listener.onError and
        // starts nothing. For a login, the QQ open SDK instead falls back to a web login page.
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(-6, "qq not installed", "qq not installed"));
            return -1;
        }
        synchronized (sListeners) {
            sListeners.put(requestCode, listener);
        }
        activity.startActivityForResult(intent.setPackage(QQ_PACKAGE)
                .putExtra(EXTRA_APPID, mToken.getAppId()), requestCode);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target;
        synchronized (sListeners) {
            target = sListeners.get(requestCode);
            sListeners.remove(requestCode);
        }
        if (target == null) {
            target = listener;
        }
        if (target == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (response == null) {
            target.onError(new UiError(-6, "no response", "no response from qq"));
            return true;
        }
        try {
            target.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            target.onError(new UiError(-4, "bad response", e.toString()));
        }
        return true;
    }
}
