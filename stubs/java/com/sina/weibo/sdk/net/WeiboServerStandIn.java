/*
 * Stand-in for Weibo's OAuth server, part of the Weibo SDK stand-in (not Weibo's code): it knows
 * the tokens the Weibo app handed out (SsoHandler) and answers token refresh and logout on the
 * main thread, as the SDK's requests do. A refresh issues a new access token for a known refresh
 * token; a logout revokes the session of its access token.
 */
package com.sina.weibo.sdk.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WeiboServerStandIn {
    /** Lifetime of an issued access token, in seconds. */
    private static final String EXPIRES_IN = "86400";
    /** refresh token -> {uid, access_token} */
    private static final Map<String, String[]> sSessions = new HashMap<String, String[]>();

    public static synchronized void issued(Bundle values) {
        String refreshToken = values.getString("refresh_token");
        if (refreshToken != null && refreshToken.length() > 0) {
            sSessions.put(refreshToken, new String[] {values.getString("uid"), values.getString("access_token")});
        }
    }

    private static synchronized String refresh(String appKey, String refreshToken) throws JSONException {
        String[] session = sSessions.remove(refreshToken);
        if (session == null) {
            throw new WeiboException("invalid_grant: refresh token " + refreshToken);
        }
        String token = Utility.generateGUID();
        String newRefreshToken = Utility.generateGUID();
        sSessions.put(newRefreshToken, new String[] {session[0], token});
        return new JSONObject().put("access_token", token).put("refresh_token", newRefreshToken)
                .put("uid", session[0]).put("expires_in", EXPIRES_IN).toString();
    }

    private static synchronized String revoke(String accessToken) {
        for (Map.Entry<String, String[]> e : sSessions.entrySet()) {
            if (e.getValue()[1].equals(accessToken)) {
                sSessions.remove(e.getKey());
                return "{\"result\":\"true\"}";
            }
        }
        throw new WeiboException("invalid_access_token");
    }

    /** Answers listener on the main thread: a refresh (accessToken null) or a logout. */
    public static void request(final String appKey, final String refreshToken, final String accessToken,
            final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = accessToken == null ? refresh(appKey, refreshToken) : revoke(accessToken);
                } catch (WeiboException e) {
                    listener.onWeiboException(e);
                    return;
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.toString()));
                    return;
                }
                listener.onComplete(reply);
            }
        });
    }
}
