/*
 * Stand-in for the WeChat open SDK (login, share and pay through the WeChat app): a plain
 * replacement with only the members this project calls. See stubs/java/com/tencent/mm/sdk/openapi/WXApiStandIn.java.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
