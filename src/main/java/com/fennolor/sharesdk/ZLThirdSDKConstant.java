/*
 * Integer codes and string keys shared across the share SDK, grouped by range: the 1000s name
 * platforms, the 2000s share targets and the 3000s share content kinds, followed by two groups of
 * string names.
 */
package com.fennolor.sharesdk;

public class ZLThirdSDKConstant {
    /**
     * A wildcard that setTokenExpiredCallback uses to reach every registered SDK; createThirdSDK
     * builds nothing for it, so it is never a map key.
     */
    public static final int PLATFORM_TYPE_ALL = 1000;
    public static final int PLATFORM_TYPE_BASE = 0;
    /**
     * FB, GP and VK have codes, but createThirdSDK builds no object for them, so init for these
     * only logs a failure.
     */
    public static final int PLATFORM_TYPE_FB = 1004;
    public static final int PLATFORM_TYPE_GP = 1005;
    public static final int PLATFORM_TYPE_QQ = 1001;
    public static final int PLATFORM_TYPE_VK = 1006;
    public static final int PLATFORM_TYPE_WB = 1003;
    public static final int PLATFORM_TYPE_WX = 1002;
    /**
     * Content kinds run from 3000 (default) to 3007 and are separate from the platform and
     * share-target codes.
     */
    public static final int SHARE_CONTENT_TYPE_APP = 3003;
    public static final int SHARE_CONTENT_TYPE_DEFAULT = 3000;
    public static final int SHARE_CONTENT_TYPE_IMAGE = 3002;
    public static final int SHARE_CONTENT_TYPE_MUSICE = 3001;
    public static final int SHARE_CONTENT_TYPE_TEXT = 3005;
    public static final int SHARE_CONTENT_TYPE_VIDEO = 3004;
    public static final int SHARE_CONTENT_TYPE_VOICE = 3006;
    public static final int SHARE_CONTENT_TYPE_WEB = 3007;
    public static final int SHARE_TYPE_FB = 2005;
    /**
     * 2000 marks an invalid share target; the valid targets start at 2001.
     */
    public static final int SHARE_TYPE_INVALID = 2000;
    public static final int SHARE_TYPE_QQ = 2001;
    public static final int SHARE_TYPE_QZONE = 2002;
    public static final int SHARE_TYPE_VK = 2006;
    public static final int SHARE_TYPE_WB = 2003;
    public static final int SHARE_TYPE_WX = 2004;

    /**
     * String constants, each with a wx_ prefix, grouped under WeChat.
     */
    static class WechatConstant {
        public static final String WX_code = "wx_code";
        public static final String WX_country = "wx_country";
        public static final String WX_errCode = "wx_errCode";
        public static final String WX_errStr = "wx_errStr";
        public static final String WX_lang = "wx_lang";
        public static final String WX_respType = "wx_respType";
        public static final String WX_transaction = "wx_transaction";
    }

    static class UI_String_Constant {
        public static final String error_qq_not_install = "error_qq_not_install";
        public static final String error_wx_not_install = "error_wx_not_install";
    }
}
