/*
 * Stand-in for the QQ open SDK (login and share through the QQ app): a plain replacement with only
 * the members this project calls. See stubs/java/com/tencent/tauth/Tencent.java.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
