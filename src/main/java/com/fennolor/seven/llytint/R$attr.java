/*
 * Declares an empty class, so it holds no attribute identifiers.
 */
package com.fennolor.seven.llytint;

public final class R$attr {
}
