/*
 * Stand-in for QQ's open payment API (billing is not rebuilt here): only the member the code calls.
 */
package com.tencent.mobileqq.openpay.api;

public interface IOpenApi {
    /** Whether the QQ app is installed on this device. */
    boolean isMobileQQInstalled();
}
