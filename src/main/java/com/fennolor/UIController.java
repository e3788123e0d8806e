/*
 * Receives page-load progress and file-picker requests forwarded from the web view's chrome
 * client.
 */
package com.fennolor;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface UIController {
    void showFileChooser(ValueCallback<Uri[]> filePathCallback);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

    void onProgressChanged(int progress);
}
