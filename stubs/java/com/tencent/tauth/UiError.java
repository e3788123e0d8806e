/*
 * Stand-in for the QQ open SDK (login and share through the QQ app): a plain replacement with only
 * the members this project calls. See stubs/java/com/tencent/tauth/Tencent.java.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
