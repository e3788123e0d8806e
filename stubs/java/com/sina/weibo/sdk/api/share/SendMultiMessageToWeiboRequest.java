/*
 * Stand-in for the Weibo SDK (login and share through the Weibo app): a plain replacement with only
 * the members this project calls. See stubs/java/com/sina/weibo/sdk/api/share/WeiboShareStandIn.java.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
