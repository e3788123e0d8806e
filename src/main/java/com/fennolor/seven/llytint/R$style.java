/*
 * Maps four style names to constants 0x7f080000 to 0x7f080003, numbered in declaration order.
 */
package com.fennolor.seven.llytint;

public final class R$style {
    public static final int NavPage=0x7f080000;
    public static final int dialog_style=0x7f080001;
    public static final int sdk_dialog=0x7f080002;
    public static final int sdk_dialog_anim=0x7f080003;
}
