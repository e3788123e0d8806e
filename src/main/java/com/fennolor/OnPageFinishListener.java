package com.fennolor;

import android.webkit.WebView;

/**
 * Told by CustomWebViewClient each time a page has finished loading.
 */
public interface OnPageFinishListener {
    void onPageFinished(WebView view, String url);
}
