/*
 * Stand-in for the WeChat open SDK (login, share and pay through the WeChat app): a plain
 * replacement with only the members this project calls. See stubs/java/com/tencent/mm/sdk/openapi/WXApiStandIn.java.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
