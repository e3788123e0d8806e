/*
 * Web page activity with only a close button. It loads the same intent-driven url variants as
 * WebViewActivity through a WebViewWrapper, and it finishes on an unknown type or when close is
 * pressed.
 */
package com.fennolor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import android.view.View;

//不带前进与后退按钮的网页窗口
public class WebViewDialog extends Activity {

    /**
     * Created in onCreate and null until then, which onActivityResult checks for.
     */
    private WebViewWrapper webViewWrapper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewWrapper != null) {
            webViewWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        setContentView(WebUtil.getResId(this, "zl_utility_inner_webview_dialog", "layout"));

        WebView webDialog = findViewById(WebUtil.getResId(this, "zl_utilty_webDialog", "id"));
        webViewWrapper = new WebViewWrapper(this, webDialog);

        String type = intent.getStringExtra("type");
        // SimpleURL loads url as it is. GameHtml5WebPage appends '?' and the parameters extra, so
        // page.html with a=1 becomes page.html?a=1. Any other type calls finish(), and the close
        // button is still wired after that.
        if ("SimpleURL".equals(type)) {
            String url = intent.getStringExtra("url");
            webViewWrapper.loadUrl(url);
        } else if ("GameHtml5WebPage".equals(type)) {
            String url = intent.getStringExtra("url");
            String parameters = intent.getStringExtra("parameters");
            webViewWrapper.loadUrl(url + "?" + parameters);
        } else {
            finish();
        }

        Button button = findViewById(WebUtil.getResId(this, "btn_close", "id"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
