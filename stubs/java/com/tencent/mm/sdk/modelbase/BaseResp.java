/*
 * Stand-in for the WeChat open SDK (login, share and pay through the WeChat app): a plain
 * replacement with only the members this project calls. See stubs/java/com/tencent/mm/sdk/openapi/WXApiStandIn.java.
 */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
