/*
 * Routes WebView navigation: URLs starting with mqqapi or weixin are turned into intents and
 * handed to other apps, and every other URL is loaded again in the same WebView. It reads the
 * wrapper's package-visible activity and page-finish listener, so the wrapper is passed in at
 * construction. When launching the external app throws, a long toast chosen by URL prefix is shown
 * on the UI thread.
 */
package com.fennolor;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class CustomWebViewClient extends WebViewClient {

    final WebViewWrapper wrapper;
    CustomWebViewClient(WebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    private boolean isQQApi(String url) {
        if(url.startsWith("mqqapi")){
            return true;
        }
        else{
            return false;
        }
    }

    private boolean isWeixinApi(String url) {
        if (url.startsWith("weixin")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks one of three messages using the same prefix checks as the routing, and posts the toast
     * through runOnUiThread.
     */
    private void showJump2AppErrorTip(String url) {
        if (isQQApi(url)) {
            wrapper.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(wrapper.mActivity, "打开QQ应用失败，请确认是否安装了QQ客户端", Toast.LENGTH_LONG).show();
                }
            });
        } else if (isWeixinApi(url)) {
            wrapper.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(wrapper.mActivity, "打开微信应用失败，请确认是否安装了微信客户端", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            wrapper.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(wrapper.mActivity, "使用外置应用打开链接失败，请确认是否安装了相关应用", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The listener is optional; when none was set, only the default handling runs.
        if (null != wrapper.mOnPageFinishListener) {
            wrapper.mOnPageFinishListener.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isQQApi(url) || isWeixinApi(url)) {
            try {
                // URI_INTENT_SCHEME lets the link itself describe the intent, and a parse failure
                // lands in the catch below.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // BROWSABLE limits the targets to activities that accept being opened from a link.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // 不允许网页指定目标组件
                intent.setComponent(null);
                // The selector is cleared for the same reason as the component, since it could
                // also pick the handling activity.
                intent.setSelector(null);
                if (null != wrapper.mActivity) {
                    wrapper.mActivity.startActivity(intent);
                }
            } catch (Exception e) {
                // A startActivity failure, such as no app handling the scheme, also ends here.
                if (null != wrapper.mActivity) {
                    showJump2AppErrorTip(url);
                }
            }
            // Returning true on both success and failure stops the WebView from loading the app
            // scheme itself.
            return true;
        }

        // All other URLs load inside this same WebView rather than opening an external browser.
        // Returning true keeps the WebView from loading the URL a second time.
        view.loadUrl(url);
        return true;
    }
}
