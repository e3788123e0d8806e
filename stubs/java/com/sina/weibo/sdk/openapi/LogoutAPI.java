/*
 * Stand-in for the Weibo SDK (login and share through the Weibo app): a plain replacement with only
 * the members this project calls. See stubs/java/com/sina/weibo/sdk/api/share/WeiboShareStandIn.java.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboServerStandIn;

public class LogoutAPI {
    private final String mAppKey;
    private final Oauth2AccessToken mToken;

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken token) {
        mAppKey = appKey;
        mToken = token;
    }

    public void logout(RequestListener listener) {
        WeiboServerStandIn.request(mAppKey, null, mToken == null ? "" : mToken.getToken(), listener);
    }
}
