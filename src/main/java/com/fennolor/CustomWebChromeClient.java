package com.fennolor;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {

    private UIController mUIController;

    public CustomWebChromeClient(UIController ui) {
        super();
        mUIController = ui;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mUIController.onProgressChanged(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        System.out.println("onShowFileChooser");

        if (mUIController != null) {
            mUIController.showFileChooser(filePathCallback);
            // Returning true tells WebView the request has been taken, so the controller now owns
            // filePathCallback and must answer it, even with null on cancel.
            return true;
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        System.out.println("openFileChooser1");

        if (mUIController != null) {
            mUIController.openFileChooser(valueCallback, "*/*");
        }
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        System.out.println("openFileChooser2");

        if (mUIController != null) {
            mUIController.openFileChooser(valueCallback, acceptType);
        }
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        System.out.println("openFileChooser3");

        if (mUIController != null) {
            // capture is dropped; only the accept type reaches the controller.
            mUIController.openFileChooser(valueCallback, acceptType);
        }
    }
}
