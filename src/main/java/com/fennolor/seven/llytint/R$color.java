/*
 * Maps color names to fixed int identifiers that share the 0x7f05 upper half and run without gaps
 * from 0x7f050000 to 0x7f05002e. Each field is a compile-time constant, so Java copies its value
 * into any class that reads it. A number changed here only takes effect in such a class once that
 * class is recompiled.
 */
package com.fennolor.seven.llytint;

/**
 * The values are distinct, so all of them can serve as case labels in one switch; a repeated value
 * would stop such a switch from compiling. The next free number is 0x7f05002f.
 */
public final class R$color {
    /**
     * Declared first but numbered 0x7f050001, one above zl_utility_black below, so declaration
     * order and value order differ for these two fields.
     */
    public static final int halftransparent=0x7f050001;
    public static final int zl_utility_black=0x7f050000;
    public static final int zlsdk_alpha=0x7f050002;
    public static final int zlsdk_beauty_blue=0x7f050003;
    public static final int zlsdk_bg=0x7f050004;
    public static final int zlsdk_bg_gray = 0x7f050005 ;
    public static final int zlsdk_black=0x7f050006;
    public static final int zlsdk_blue=0x7f050007;
    public static final int zlsdk_btn_text_color=0x7f050008;
    public static final int zlsdk_button_text_normal=0x7f050009;
    public static final int zlsdk_button_text_pressed=0x7f05000a;
    public static final int zlsdk_dark_blue=0x7f05000b;
    public static final int zlsdk_darkgray=0x7f05000c;
    public static final int zlsdk_ddlColor=0x7f05000d;
    public static final int zlsdk_edit=0x7f05000e;
    public static final int zlsdk_edithint_gray=0x7f05000f;
    public static final int zlsdk_gold=0x7f050010;
    public static final int zlsdk_gray=0x7f050011;
    public static final int zlsdk_gray_default=0x7f050012;
    public static final int zlsdk_gray_line_color=0x7f050013;
    public static final int zlsdk_grays=0x7f050014;
    public static final int zlsdk_great_gray=0x7f050015;
    public static final int zlsdk_half_alpha=0x7f050016;
    public static final int zlsdk_hintColor=0x7f050017;
    public static final int zlsdk_item_text_color=0x7f050018;
    public static final int zlsdk_light_gray=0x7f050019;
    public static final int zlsdk_light_red=0x7f05001a;
    public static final int zlsdk_login_text_color=0x7f05001b;
    public static final int zlsdk_main_text_color=0x7f05001c;
    public static final int zlsdk_navpage=0x7f05001d;
    public static final int zlsdk_progress_text=0x7f05001e;
    public static final int zlsdk_red=0x7f05001f;
    public static final int zlsdk_select_btn_bg=0x7f050020;
    public static final int zlsdk_side_item_text_color=0x7f050021;
    public static final int zlsdk_side_menu_text_color=0x7f050022;
    public static final int zlsdk_sliding_menu_background=0x7f050023;
    public static final int zlsdk_sliding_menu_body_background=0x7f050024;
    public static final int zlsdk_sliding_menu_item_down=0x7f050025;
    public static final int zlsdk_sliding_menu_item_release=0x7f050026;
    public static final int zlsdk_small_text=0x7f050027;
    public static final int zlsdk_tab1_btn_color=0x7f050028;
    public static final int zlsdk_transparent=0x7f050029;
    public static final int zlsdk_transparent_dialog=0x7f05002a;
    public static final int zlsdk_user_text_color=0x7f05002b;
    public static final int zlsdk_white=0x7f05002c;
    public static final int zlsdk_yellow=0x7f05002d;
    /**
     * Highest value in the run: 0x7f05002e is 2131034158 in decimal, and it stays positive as a
     * Java int because the top byte 0x7f is below 0x80.
     */
    public static final int zlsdk_yellow_dark=0x7f05002e;
}
