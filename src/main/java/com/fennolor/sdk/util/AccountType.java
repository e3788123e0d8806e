/*
 * Defines bit flags that combine into an account's user type, plain numeric show types naming
 * which identity an account displays, and icon name strings. The is* tests each check one bit of a
 * user type, and the icon lookups map either a user type bitmask or an exact show type value to
 * small, selected or big icon names, falling back to the plain user icons when nothing matches.
 */
package com.fennolor.sdk.util;

import com.fennolor.sdk.plugin.FennoLorSDK;

public class AccountType {
    /**
     * Flag values are guest 1, cellphone 2, email 4, forbidden 8, third party 16, real name 32 and
     * minor 64; a user type can carry several at once, and 0 means none.
     */
    public static final int commonType = 0;                     //未绑定帐号
    public static final int guestType = 1 << 0;                 //访客帐号
    public static final int bindCellphoneType = 1 << 1;         //绑定手机号帐号
    public static final int bindEmailType = 1 << 2;             //绑定邮箱帐号
    public static final int thirdaccountType = 1 << 4;          //与第三方平台绑定
    public static final int realnameType = 1 << 5;              //实名验证
    public static final int minorAccountType = 1 << 6;          //未成年审核

    /**
     * Bit 3 sits between email and third party; no helper in this class tests it, nor the real
     * name or minor bits.
     */
    public static final int forbidenType = 1 << 3;           //用户被封禁

    /**
     * Show types are single values compared for equality, not flags, so they cannot be combined.
     */
    public static final int common_showtype = 1;             //默认显示用户名
    public static final int cellphone_showtype = 2;          //默认显示电话
    public static final int email_showtype = 3;              //默认显示邮箱
    public static final int guest_showtype = 4;              //默认显示游客
    public static final int wechat_showtype = 5;             //默认显示微信
    public static final int facebook_showtype = 6;           //默认显示Facebook
    public static final int google_showtype = 7;             //默认显示Google
    public static final int vk_showtype = 8;                 //默认显示VK
    public static final int gamecenter_showtype = 9;         //默认显示GameCenter
    public static final int qq_showtype = 10;                //默认显示QQ
    public static final int sina_showtype = 11;              //默认显示Sina

    /**
     * Name strings returned by the lookups below; each identity has a small, a selected and a big
     * variant.
     */
    public final static String guestIcon = "sdk_img_icon_yk";
    public final static String guestIconSelect = "sdk_img_icon_yk_select";
    public final static String guestIconBig = "sdk_img_login_guest";
    /**
     * Resolved once through FennoLorSDK.getResourceString during static initialization, i.e. on
     * first use of this class.
     */
    public final static String guestDesc = FennoLorSDK.getResourceString("guest_user_desc");


    public final static String phoneIcon = "sdk_img_zhuce_icon_ip";
    public final static String phoneIconSelect = "sdk_img_zhuce_icon_ip_select";
    public final static String phoneIconBig = "sdk_img_login_phone";

    public final static String emailIcon = "sdk_img_icon_email";
    public final static String emailIconSelect = "sdk_img_icon_email_select";
    public final static String emailIconBig = "sdk_img_login_mail";

    public final static String wechatIcon = "sdk_img_icon_wechat";
    public final static String wechatIconSelect = "sdk_img_icon_wechat_select";
    public final static String wechatIconBig = "sdk_img_wechat";

    public final static String userIcon = "sdk_img_user";
    public final static String userIconSelect = "sdk_img_user_select";
    public final static String userIconBig = "sdk_img_login_user";

    public final static String qqIcon = "sdk_img_icon_qq";
    public final static String qqIconSelect = "sdk_img_icon_qq_select";
    public final static String qqIconBig = "sdk_img_qq";

    public final static String blogIcon = "sdk_img_icon_blog";
    public final static String blogIconSelect = "sdk_img_icon_blog_select";
    public final static String blogIconBig = "sdk_img_blog";

    //关闭按钮图标
    public final static String closeIcon = "sdk_img_icon_close";

    public final static String testicon = "sdk_img_agreement_close";

    /**
     * Equality with 0, so any set flag, even forbidden alone, makes this false.
     */
    public static boolean isCommonUser(int userType) {
        return (commonType == userType);
    }

    public static boolean isGuestUser(int userType) {
        // Masking keeps only the guest bit: type 17 (guest plus third party) gives 17 & 1 = 1, so
        // the result is true.
        if (guestType == (userType & guestType)) {
            return true;
        }

        return false;
    }

    public static boolean isBindCellphone(int userType) {
        if (bindCellphoneType == (userType & bindCellphoneType)) {
            return true;
        }

        return false;

    }

    public static boolean isBindEmail(int userType) {
        if (bindEmailType == (userType & bindEmailType)) {
            return true;
        }

        return false;
    }

    /**
     * Tests the third party bit (16), which is shared by any linked platform rather than one in
     * particular.
     */
    public static boolean isWechatUser(int userType) {
        if (thirdaccountType == (userType & thirdaccountType)) {
            return true;
        }

        return false;
    }

    /**
     * Checks run in a fixed order, so with several flags the first match decides: type 6
     * (cellphone plus email) returns phoneIcon and type 3 returns guestIcon. A type with none of
     * the tested bits, such as 8, falls through to userIcon.
     */
    public static String getUserTypeIcon(int userType) {
        if (isGuestUser(userType)) {
            return guestIcon;
        }

        if (isCommonUser(userType)) {
            return userIcon;
        }

        if (isBindCellphone(userType)) {
            return phoneIcon;
        }

        if (isBindEmail(userType)) {
            return emailIcon;
        }

        if (isWechatUser(userType)) {
            return wechatIcon;
        }

        return userIcon;
    }

    /**
     * Same order and fallback as getUserTypeIcon, returning the selected variants.
     */
    public static String getUserTypeIconSelect(int userType) {
        if (isGuestUser(userType)) {
            return guestIconSelect;
        }

        if (isCommonUser(userType)) {
            return userIconSelect;
        }

        if (isBindCellphone(userType)) {
            return phoneIconSelect;
        }

        if (isBindEmail(userType)) {
            return emailIconSelect;
        }

        if (isWechatUser(userType)) {
            return wechatIconSelect;
        }

        return userIconSelect;
    }

    /**
     * Exact match on the show type; the facebook, google, vk and gamecenter values (6 to 9) and
     * any unknown value return userIcon, and sina maps to the blog icon.
     */
    public static String getShowTypeIcon(int showType){
        if (common_showtype == showType ) {
            return userIcon;
        } else if (cellphone_showtype == showType) {
            return phoneIcon;
        }  else if (email_showtype == showType) {
            return emailIcon;
        } else if (guest_showtype == showType) {
            return guestIcon;
        }  else if (wechat_showtype == showType) {
            return wechatIcon;
        }else if (qq_showtype == showType) {
            return qqIcon;
        }else if (sina_showtype == showType) {
            return blogIcon;
        }
        return userIcon;
    }
    /**
     * Same mapping as getShowTypeIcon, returning the selected variants with userIconSelect as
     * fallback.
     */
    public static String getShowTypeIconSelect(int showType){
        if (common_showtype == showType ) {
            return userIconSelect;
        } else if (cellphone_showtype == showType) {
            return phoneIconSelect;
        }  else if (email_showtype == showType) {
            return emailIconSelect;
        } else if (guest_showtype == showType) {
            return guestIconSelect;
        }  else if (wechat_showtype == showType) {
            return wechatIconSelect;
        }else if (qq_showtype == showType) {
            return qqIconSelect;
        }else if (sina_showtype == showType) {
            return blogIconSelect;
        }
        return userIconSelect;
    }

    /**
     * Same mapping as getShowTypeIcon, returning the big variants with userIconBig as fallback.
     */
    public static String getShowTypeIconBig(int showType){
        if (common_showtype == showType ) {
            return userIconBig;
        } else if (cellphone_showtype == showType) {
            return phoneIconBig;
        }  else if (email_showtype == showType) {
            return emailIconBig;
        } else if (guest_showtype == showType) {
            return guestIconBig;
        }  else if (wechat_showtype == showType) {
            return wechatIconBig;
        }else if (qq_showtype == showType) {
            return qqIconBig;
        }else if (sina_showtype == showType) {
            return blogIconBig;
        }
        return userIconBig;
    }

}
