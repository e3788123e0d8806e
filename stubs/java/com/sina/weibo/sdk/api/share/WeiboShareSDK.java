/*
 * Stand-in for the Weibo SDK (login and share through the Weibo app): a plain replacement with only
 * the members this project calls. See stubs/java/com/sina/weibo/sdk/api/share/WeiboShareStandIn.java.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareStandIn(context, appKey);
    }
}
