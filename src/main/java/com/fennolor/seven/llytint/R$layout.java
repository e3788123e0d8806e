/*
 * Maps layout names to fixed int identifiers numbered in declaration order from 0x7f030000 to
 * 0x7f030026, one apart with no gaps or repeats. As compile-time constants they are copied into
 * the classes that read them.
 */
package com.fennolor.seven.llytint;

public final class R$layout {
    /**
     * These first three entries come before the sdk_ run and take 0x7f030000 to 0x7f030002.
     */
    public static final int zl_utility_inner_webview_dialog=0x7f030000;
    public static final int zl_utility_inner_webview_main=0x7f030001;
    public static final int fennolor_live_flow_view_layout=0x7f030002;
    /**
     * From here the names are in sorted order, so most _landscape and _portrait pairs sit at
     * adjacent values with landscape first. For example, sdk_activity_bind_phone_landscape is
     * 0x7f030004 and its portrait twin is 0x7f030005.
     */
    public static final int sdk_404=0x7f030003;
    public static final int sdk_activity_bind_phone_landscape=0x7f030004;
    public static final int sdk_activity_bind_phone_portrait=0x7f030005;
    public static final int sdk_activity_first_login_landscape=0x7f030006;
    public static final int sdk_activity_first_login_portrait=0x7f030007;
    public static final int sdk_activity_guest_update_landscape=0x7f030008;
    public static final int sdk_activity_guest_update_portrait=0x7f030009;
    public static final int sdk_activity_login_landscape=0x7f03000a;
    /**
     * Sorting places this entry between the login landscape and portrait layouts. Those two are
     * therefore two apart, at 0x7f03000a and 0x7f03000c, not adjacent.
     */
    public static final int sdk_activity_login_msg=0x7f03000b;
    public static final int sdk_activity_login_portrait=0x7f03000c;
    public static final int sdk_activity_quick_login_landscape=0x7f03000d;
    public static final int sdk_activity_quick_login_portrait=0x7f03000e;
    public static final int sdk_activity_register_landscape=0x7f03000f;
    public static final int sdk_activity_register_portrait=0x7f030010;
    public static final int sdk_activity_retrieve_password_landscape=0x7f030011;
    public static final int sdk_activity_retrieve_password_portrait=0x7f030012;
    public static final int sdk_activity_unbind_phone_landscape=0x7f030013;
    public static final int sdk_activity_unbind_phone_portrait=0x7f030014;
    public static final int sdk_agreement_webview_landscape=0x7f030015;
    public static final int sdk_agreement_webview_portrait=0x7f030016;
    public static final int sdk_alert_dialog_landscape=0x7f030017;
    public static final int sdk_alert_dialog_portrait=0x7f030018;
    public static final int sdk_error=0x7f030019;
    public static final int sdk_guest_login_tip=0x7f03001a;
    public static final int sdk_header_gradient=0x7f03001b;
    public static final int sdk_item=0x7f03001c;
    public static final int sdk_loading=0x7f03001d;
    public static final int sdk_login_tip=0x7f03001e;
    public static final int sdk_options=0x7f03001f;
    public static final int sdk_pay_result=0x7f030020;
    public static final int sdk_pay_webview_landscape=0x7f030021;
    public static final int sdk_pay_webview_portrait=0x7f030022;
    public static final int sdk_plugin_float=0x7f030023;
    public static final int sdk_tip=0x7f030024;
    public static final int sdk_usercenter_webview_landscape=0x7f030025;
    /**
     * Last and highest value; a layout appended below would take 0x7f030027.
     */
    public static final int sdk_usercenter_webview_portrait=0x7f030026;
}
