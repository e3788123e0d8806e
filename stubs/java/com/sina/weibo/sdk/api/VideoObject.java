/*
 * Stand-in for the Weibo SDK (login and share through the Weibo app): a plain replacement with only
 * the members this project calls. See stubs/java/com/sina/weibo/sdk/api/share/WeiboShareStandIn.java.
 */
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
