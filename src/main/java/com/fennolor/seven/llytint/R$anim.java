/*
 * Holds two animation constants, numbered 0x7f070000 and 0x7f070001 in declaration order.
 */
package com.fennolor.seven.llytint;

public final class R$anim {
    public static final int sdk_push_up_in=0x7f070000;
    public static final int sdk_push_up_out=0x7f070001;
}
