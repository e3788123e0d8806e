/*
 * Maps view names to fixed int identifiers. Unlike the drawable and layout tables, this one is not
 * declared in value order: the values fill 0x7f060000 to 0x7f060059 with no gaps or repeats, but
 * each field's number has to be read from its own line. Each table uses a different upper half
 * (0x7f02 drawables, 0x7f03 layouts, 0x7f05 colors, 0x7f06 here, 0x7f07 animations, 0x7f08
 * styles), so no identifier in one table equals one in another.
 */
package com.fennolor.seven.llytint;

/**
 * The fields are compile-time constants, so a value changed here reaches other classes only after
 * they are recompiled. The next free value is 0x7f06005a.
 */
public final class R$id {
    /**
     * Declared first but numbered 0x7f060054; the lowest value, 0x7f060000, belongs to btn_close.
     */
    public static final int accountList = 0x7f060054;
    public static final int bind_guest=0x7f06004f;
    public static final int btn_close=0x7f060000;
    public static final int button_bind_phonenum=0x7f060012;
    public static final int button_cancel=0x7f060058;
    public static final int button_close=0x7f060014;
    public static final int button_common_login=0x7f060037;
    public static final int button_get_captcha=0x7f060022;
    /**
     * button_getcaptcha (0x7f060010) and button_get_captcha (0x7f060022) differ only by an
     * underscore but are separate constants with different values, so choosing the wrong one
     * refers to a different view.
     */
    public static final int button_getcaptcha=0x7f060010;
    public static final int button_getpassword=0x7f060043;
    public static final int button_guestupdate=0x7f06002a;
    public static final int button_guestupdate_normal=0x7f06001e;
    public static final int button_guestupdate_phone=0x7f06001d;
    public static final int button_login=0x7f060016;
    public static final int button_negative=0x7f060049;
    public static final int button_positive=0x7f06004a;
    public static final int button_quick=0x7f060015;
    public static final int button_regist=0x7f060017;
    public static final int button_register=0x7f060041;
    public static final int button_register_normal=0x7f060040;
    public static final int button_register_phone=0x7f06003f;
    public static final int button_return=0x7f06000d;
    public static final int button_selecter=0x7f060036;
    public static final int button_sure=0x7f06004d;
    public static final int button_unbind_phonenum=0x7f060045;
    public static final int icon_ip=0x7f060021;
    public static final int icon_user=0x7f060025;
    /**
     * imageView (0x7f060032) and imageview (0x7f060050) differ only in case. Java identifiers are
     * case-sensitive, so both fields exist side by side with distinct values.
     */
    public static final int imageView=0x7f060032;
    public static final int imagedel=0x7f060052;
    public static final int imageview=0x7f060050;
    public static final int img_icon=0x7f06002f;
    public static final int img_logintype=0x7f060034;
    public static final int ll_container=0x7f060048;
    public static final int login_error=0x7f06000b;
    public static final int plugin_error_title=0x7f06004b;
    public static final int plugin_tip_title=0x7f060056;
    public static final int popupview=0x7f060033;
    public static final int processBar_loading=0x7f06000a;
    public static final int text_login_tip=0x7f060031;
    public static final int text_msg=0x7f060047;
    public static final int text_username=0x7f060030;
    public static final int textview=0x7f060051;
    public static final int txt_bind_username=0x7f06000e;
    public static final int txt_captcha=0x7f060011;
    public static final int txt_error=0x7f06004c;
    public static final int txt_getpassword=0x7f06002d;
    public static final int txt_guestname=0x7f06004e;
    public static final int txt_loading=0x7f060053;
    public static final int txt_password=0x7f06002b;
    public static final int txt_phone_pwd=0x7f060023;
    public static final int txt_phonenum=0x7f06000f;
    public static final int txt_register=0x7f06002c;
    public static final int txt_selecter=0x7f060035;
    public static final int txt_tip=0x7f060057;
    public static final int txt_unbind_username=0x7f060044;
    public static final int txt_update_name=0x7f06001f;
    public static final int txt_user_agreement=0x7f060029;
    public static final int txt_user_pwd=0x7f060027;
    public static final int txt_user_repwd=0x7f060028;
    public static final int txt_username=0x7f060026;
    public static final int txt_version_type=0x7f060013;
    /**
     * The view_history_ login entries take values from 0x7f060038 to 0x7f06003e, interleaved with
     * the view_history_separator_ entries. For example, separator_1 is 0x7f060039, between the
     * fennolor entry and the wechat entry.
     */
    public static final int view_history_qq_login=0x7f06003c;
    public static final int view_history_separator_1=0x7f060039;
    public static final int view_history_separator_2=0x7f06003b;
    public static final int view_history_separator_3=0x7f06003d;
    public static final int view_history_wechat_login=0x7f06003a;
    public static final int view_history_weibo_login=0x7f06003e;
    public static final int view_history_fennolor_login=0x7f060038;
    public static final int view_login=0x7f06002e;
    public static final int view_phonenum=0x7f060020;
    public static final int view_qq_login=0x7f06001a;
    public static final int view_return=0x7f06000c;
    public static final int view_separator_1=0x7f060019;
    public static final int view_separator_2=0x7f06001b;
    public static final int view_username=0x7f060024;
    public static final int view_wechat_login=0x7f060018;
    public static final int view_weibo_login=0x7f06001c;
    public static final int webview_sdk_agreement=0x7f060046;
    public static final int webview_sdk_pay=0x7f060055;
    public static final int webview_sdk_usercenter=0x7f060059;
    public static final int zhuce_text=0x7f060042;
    /**
     * The zl_utilty_ entries hold the run 0x7f060001 to 0x7f060007, just above btn_close. Within
     * it, goback is 0x7f060004 and goforward 0x7f060005, although they are declared after close
     * and flush.
     */
    public static final int zl_utilty_webDialog=0x7f060001;
    public static final int zl_utilty_webView=0x7f060002;
    public static final int zl_utilty_webView_butomLayout=0x7f060003;
    public static final int zl_utilty_webview_close=0x7f060007;
    public static final int zl_utilty_webview_flush=0x7f060006;
    public static final int zl_utilty_webview_goback=0x7f060004;
    public static final int zl_utilty_webview_goforward=0x7f060005;
    /**
     * The two fennolor_live_ entries close the low run at 0x7f060008 and 0x7f060009, declared in
     * the reverse order of their values.
     */
    public static final int fennolor_live_floaw_close_btn=0x7f060009;
    public static final int fennolor_live_flow_texture_view=0x7f060008;
}
