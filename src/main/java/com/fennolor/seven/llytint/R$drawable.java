/*
 * Maps drawable names to fixed int identifiers numbered in declaration order from 0x7f020000 to
 * 0x7f020066, one apart with no gaps or repeats. The zl_utility_ entries come first, then
 * fennolor_live_video_top_close, then the sdk_ entries. As compile-time constants the values are
 * copied into every class that reads them, so renumbering here also requires those classes to be
 * recompiled.
 */
package com.fennolor.seven.llytint;

/**
 * To add an entry without shifting existing numbers, append it with the next free value,
 * 0x7f020067. Inserting one in the middle and renumbering would change the value of every later
 * field.
 */
public final class R$drawable {
    /**
     * Takes the lowest value, 0x7f020000, which is 2130837504 in decimal.
     */
    public static final int app_icon=0x7f020000;
    public static final int zl_utility_back=0x7f020001;
    public static final int zl_utility_back_disable=0x7f020002;
    /**
     * Value 0x7f020003 follows zl_utility_back and zl_utility_back_disable directly. In this block
     * each group of a base name, its pressed or disable variant and its selector takes consecutive
     * numbers, for example close at 0x7f020004 to 0x7f020006.
     */
    public static final int zl_utility_back_selector=0x7f020003;
    public static final int zl_utility_close=0x7f020004;
    public static final int zl_utility_close_pressed=0x7f020005;
    public static final int zl_utility_close_selector=0x7f020006;
    public static final int zl_utility_dialog_back_content=0x7f020007;
    public static final int zl_utility_dialog_back_title=0x7f020008;
    public static final int zl_utility_dialog_close=0x7f020009;
    public static final int zl_utility_dialog_close_pressed=0x7f02000a;
    public static final int zl_utility_dialog_close_selector=0x7f02000b;
    public static final int zl_utility_flush=0x7f02000c;
    public static final int zl_utility_flush_pressed=0x7f02000d;
    public static final int zl_utility_flush_selector=0x7f02000e;
    public static final int zl_utility_forward=0x7f02000f;
    public static final int zl_utility_forward_disable=0x7f020010;
    public static final int zl_utility_forward_selector=0x7f020011;
    public static final int zl_utility_progress_bar_states=0x7f020012;
    /**
     * Numbered 0x7f020013, between the zl_utility_ block ending at 0x7f020012 and the sdk_ block
     * starting at 0x7f020014.
     */
    public static final int fennolor_live_video_top_close=0x7f020013;
    /**
     * From here to sdk_img_zhuce_yzm_sj1 the names are in ASCII order and the values rise by one
     * per line, so a name's position in this run gives its value. For example, sdk_arrow_red_up is
     * third, so its value is 0x7f020014 + 2 = 0x7f020016.
     */
    public static final int sdk_arrow_red_down=0x7f020014;
    public static final int sdk_arrow_red_selector=0x7f020015;
    public static final int sdk_arrow_red_up=0x7f020016;
    public static final int sdk_btn_combo_normal_new=0x7f020017;
    public static final int sdk_btn_combo_press_new=0x7f020018;
    public static final int sdk_buttonpress_combo=0x7f020019;
    public static final int sdk_buttonpress_get_captcha=0x7f02001a;
    public static final int sdk_buttonpress_login=0x7f02001b;
    public static final int sdk_buttonpress_login_guest=0x7f02001c;
    public static final int sdk_buttonpress_user_type=0x7f02001d;
    public static final int sdk_buttonpress_user_type_right=0x7f02001e;
    public static final int sdk_corners_bg_back=0x7f02001f;
    public static final int sdk_corners_bg_new=0x7f020020;
    public static final int sdk_img_agreement_arrow=0x7f020021;
    public static final int sdk_img_agreement_close=0x7f020022;
    public static final int sdk_img_agreement_line=0x7f020023;
    public static final int sdk_img_arrow=0x7f020024;
    public static final int sdk_img_bang_phone_icon=0x7f020025;
    public static final int sdk_img_bj=0x7f020026;
    public static final int sdk_img_bj_white=0x7f020027;
    public static final int sdk_img_bj_zjm=0x7f020028;
    public static final int sdk_img_blog=0x7f020029;
    public static final int sdk_img_blog_gray=0x7f02002a;
    public static final int sdk_img_btn=0x7f02002b;
    public static final int sdk_img_btn_new=0x7f02002c;
    public static final int sdk_img_close=0x7f02002d;
    public static final int sdk_img_delete_cancel_btn=0x7f02002e;
    public static final int sdk_img_delete_ture_btn=0x7f02002f;
    public static final int sdk_img_frame=0x7f020030;
    public static final int sdk_img_frame_gray=0x7f020031;
    public static final int sdk_img_guest_normal=0x7f020032;
    public static final int sdk_img_guest_press=0x7f020033;
    public static final int sdk_img_icon_blog=0x7f020034;
    public static final int sdk_img_icon_blog_select=0x7f020035;
    public static final int sdk_img_icon_close=0x7f020036;
    public static final int sdk_img_icon_email=0x7f020037;
    public static final int sdk_img_icon_email_select=0x7f020038;
    public static final int sdk_img_icon_qq=0x7f020039;
    public static final int sdk_img_icon_qq_select=0x7f02003a;
    public static final int sdk_img_icon_wechat=0x7f02003b;
    public static final int sdk_img_icon_wechat_select=0x7f02003c;
    /**
     * sdk_img_icon_wechat and sdk_img_icon_weixin are separate fields with separate values,
     * 0x7f02003b and 0x7f02003d. Each has its own _select partner at the next number.
     */
    public static final int sdk_img_icon_weixin=0x7f02003d;
    public static final int sdk_img_icon_weixin_select=0x7f02003e;
    public static final int sdk_img_icon_yk=0x7f02003f;
    public static final int sdk_img_icon_yk_select=0x7f020040;
    public static final int sdk_img_login_guest=0x7f020041;
    public static final int sdk_img_login_mail=0x7f020042;
    public static final int sdk_img_login_normal=0x7f020043;
    public static final int sdk_img_login_phone=0x7f020044;
    public static final int sdk_img_login_press=0x7f020045;
    public static final int sdk_img_login_user=0x7f020046;
    public static final int sdk_img_login_xh=0x7f020047;
    public static final int sdk_img_login_zl=0x7f020048;
    public static final int sdk_img_logo=0x7f020049;
    public static final int sdk_img_portrait_line=0x7f02004a;
    public static final int sdk_img_prev=0x7f02004b;
    public static final int sdk_img_qq=0x7f02004c;
    public static final int sdk_img_qq_gray=0x7f02004d;
    public static final int sdk_img_qucik_login_btn=0x7f02004e;
    public static final int sdk_img_return=0x7f02004f;
    public static final int sdk_img_tip_cancel=0x7f020050;
    public static final int sdk_img_tip_sure=0x7f020051;
    public static final int sdk_img_use_other_btn=0x7f020052;
    public static final int sdk_img_user=0x7f020053;
    public static final int sdk_img_user_select=0x7f020054;
    public static final int sdk_img_wechat=0x7f020055;
    public static final int sdk_img_wechat_gray=0x7f020056;
    public static final int sdk_img_zhuce_btn=0x7f020057;
    public static final int sdk_img_zhuce_btn_gx=0x7f020058;
    public static final int sdk_img_zhuce_btn_gx_right=0x7f020059;
    public static final int sdk_img_zhuce_btn_sj=0x7f02005a;
    public static final int sdk_img_zhuce_btn_sj_right=0x7f02005b;
    public static final int sdk_img_zhuce_frame_sj=0x7f02005c;
    public static final int sdk_img_zhuce_icon_captcha=0x7f02005d;
    public static final int sdk_img_zhuce_icon_ip=0x7f02005e;
    public static final int sdk_img_zhuce_icon_ip_select=0x7f02005f;
    public static final int sdk_img_zhuce_icon_password=0x7f020060;
    public static final int sdk_img_zhuce_icon_password_press=0x7f020061;
    public static final int sdk_img_zhuce_yzm_sj=0x7f020062;
    public static final int sdk_img_zhuce_yzm_sj1=0x7f020063;
    /**
     * Numbered 0x7f020064, right after sdk_img_zhuce_yzm_sj1. Its value follows its declaration
     * position, not the place its name would take in the sorted run above.
     */
    public static final int sdk_img_fennolor=0x7f020064;
    public static final int sdk_input_bg_big=0x7f020065;
    /**
     * Highest value in this table, 0x7f020066. Every value here stays below 0x7f030000, the lowest
     * layout value, so no drawable number equals a layout number.
     */
    public static final int sdk_input_bg_new=0x7f020066;
}
