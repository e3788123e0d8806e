/*
 * Stand-in for the WeChat open SDK (login, share and pay through the WeChat app): a plain
 * replacement with only the members this project calls. See stubs/java/com/tencent/mm/sdk/openapi/WXApiStandIn.java.
 */
package com.tencent.mm.sdk.modelmsg;

import java.io.Serializable;

public final class WXMediaMessage implements Serializable {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject extends Serializable {
    }
}
