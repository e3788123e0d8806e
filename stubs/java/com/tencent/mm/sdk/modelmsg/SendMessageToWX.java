/*
 * Stand-in for the WeChat open SDK (login, share and pay through the WeChat app): a plain
 * replacement with only the members this project calls. See stubs/java/com/tencent/mm/sdk/openapi/WXApiStandIn.java.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
    }

    /** The WeChat app's reply to a share. */
    public static class Resp extends BaseResp {
    }
}
