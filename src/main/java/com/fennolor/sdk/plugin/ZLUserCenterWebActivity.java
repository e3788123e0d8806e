/*
 * Shows a user-center web page inside a WebView. onCreate checks the layout and intent extras,
 * then builds a form with the app id, the account's userid and token, the signature, the device id
 * and type, and extra info. It posts that form to a path on the configured server, but only after
 * confirming the path keeps the server's scheme, host and port. The WebViewClient shows the SDK
 * loading dialog when a page starts, hides it when the page finishes or after 15 seconds, and
 * stops any navigation to an order/ret.do URL. The page calls back through the "usercenter"
 * JavaScript object to close the SDK's activities or to rewrite the stored current account, while
 * JavaScript alert and confirm appear as native dialogs.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

public class ZLUserCenterWebActivity extends Activity {
    private WebView mWebview;

    /**
     * Turns page alert and confirm calls into native dialogs, so the page's script always gets an
     * answer.
     */
    static class MyWebChromeClient extends WebChromeClient {
        final ZLUserCenterWebActivity activity;

        MyWebChromeClient(ZLUserCenterWebActivity activity) {
            this.activity = activity;
        }

        /**
         * The JsResult is confirmed at once, so the script carries on while the dialog is still
         * showing. Returning true tells the WebView the alert was handled here, so it shows none
         * of its own.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(message).setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), null);
            builder.create().show();
            result.confirm();
            return true;
        }

        /**
         * The script waits until a button is tapped: the positive button confirms, so JavaScript
         * confirm returns true, and the negative button cancels, so it returns false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).create().show();
            return true;
        }
    }

    static class MyWebViewClient extends WebViewClient {
        final ZLUserCenterWebActivity activity;
        Handler mHander;
        /**
         * True from page start until the page finishes or an SSL error arrives. The timeout
         * runnable acts only while this is still true.
         */
        boolean loadingflag = true;
        Runnable mTimer;

        MyWebViewClient(ZLUserCenterWebActivity activity) {
            this.activity = activity;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.activity.dismissProgressDialog();
            this.loadingflag = false;
        }

        /**
         * Each start shows the loading dialog and posts a new 15000 ms timeout on a fresh Handler.
         * If the page has not finished by then, the runnable drops the handler and itself and
         * closes the dialog.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.LogD("ZLUserCenterWebActivity" + url);
            this.activity.showProgressDialog();
            this.loadingflag = true;
            this.mHander = new Handler();
            this.mTimer = new Runnable() {
                public void run() {
                    if (MyWebViewClient.this.loadingflag) {
                        if (MyWebViewClient.this.mHander != null) {
                            MyWebViewClient.this.mHander.removeCallbacks(MyWebViewClient.this.mTimer);
                            MyWebViewClient.this.mHander = null;
                        }
                        if (MyWebViewClient.this.mTimer != null) {
                            MyWebViewClient.this.mTimer = null;
                        }
                        FennoLorSDK.closeDailog();
                    }
                }
            };
            this.mHander.postDelayed(this.mTimer, 15000);
        }

        /**
         * The load is cancelled on any certificate error. The flag is cleared so the pending
         * timeout will not close the dialog.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            this.loadingflag = false;
        }

        /**
         * Any URL containing order/ret.do is kept out of the WebView. The URL is decoded, the
         * query is split on '&', and the first parameter containing code= has its value parsed.
         * For example, ".../order/ret.do?code=200&x=1" gives params ["code=200","x=1"] and parses
         * 200. Parse errors are only printed. Returning true cancels the navigation; other URLs
         * return false and load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("order/ret.do")) {
                try {
                    String paramString = URLDecoder.decode(url);
                    // With no '?', indexOf gives -1, so substring(0) keeps the whole decoded URL.
                    int iQuestionMark = paramString.indexOf("?");
                    paramString = paramString.substring(iQuestionMark + 1);
                    String[] params = paramString.split("\\&");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            if (param.contains("code=")) {
                                Integer.parseInt(param.substring(param.indexOf("=") + 1));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.stopLoading();
                return true;
            }
            return false;
        }
    }

    static class ObjectForJS {
        final ZLUserCenterWebActivity activity;

        ObjectForJS(ZLUserCenterWebActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void closeUsercenter() {
            // Hands closing to the SDK's activity list, which onCreate joined through addActivity.
            FennoLorSDK.clearActivitys();
        }

        /**
         * Applies a token refresh from the page to the stored current account, and only when the
         * stored userid equals openid.
         */
        @JavascriptInterface
        public void updateTokenToClient(String openid, String showname, String showtype, String usertype, String token, String cellphone, String email, String ext) {
            if (FennoLorSDK.mAccountInfo == null) {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : account info is null");
                return;
            }
            AccountKey curAccount = FennoLorSDK.mAccountInfo.getCurAccount();
            if (curAccount == null) {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : cur account key is null");
                return;
            }
            // Each guard (no account store, no current account, empty map, userid mismatch) logs
            // and returns without changing anything.
            Map<String, String> accountMap = FennoLorSDK.mAccountInfo.getAccountMap(curAccount);
            if (accountMap != null && !accountMap.isEmpty()) {
                String dbOpenId = accountMap.get("userid");
                // Only a refresh for the user already stored is applied; a token for a different
                // openid is refused.
                if (dbOpenId.equals(openid)) {
                    accountMap.put("userid", openid);
                    accountMap.put("token", token);
                    accountMap.put("usertype", usertype);
                    accountMap.put("showname", showname);
                    accountMap.put("showtype", showtype);
                    accountMap.put("cellphone", cellphone);
                    accountMap.put("email", email);

                    // The old entry is removed and the map is saved again under the user type
                    // parsed from usertype. Integer.valueOf needs a decimal string such as "1",
                    // otherwise it throws.
                    FennoLorSDK.mAccountInfo.removeAccountType(curAccount);
                    FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(usertype), accountMap);
                } else {
                    LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : update opendi not match local info");
                }
            } else {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : account info is empty");
            }
        }
    }

    private static boolean isServerOrigin(String serverUrl, String targetUrl)
    {
        Uri server = Uri.parse(serverUrl);
        Uri target = Uri.parse(targetUrl);
        return target.getHost() != null
                && TextUtils.equals(server.getScheme(), target.getScheme())
                && target.getHost().equalsIgnoreCase(server.getHost())
                && server.getPort() == target.getPort();
    }

    final void dismissProgressDialog()
    {
        FennoLorSDK.closeDailog();
    }

    final void showProgressDialog()
    {
        FennoLorSDK.showDailogLoading(this, FennoLorSDK.getResourceMsg("info_msg_paying"));
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout name gets the SDK's layout postfix. A missing resource (id <= 0) ends the
        // activity before any view is set.
        int layoutId = FennoLorSDK.getResourceId("sdk_usercenter_webview" + FennoLorSDK.getLayoutPostfix(), "layout");
        if (layoutId <= 0) {
            finish();
            return;
        }
        setContentView(layoutId);
        FennoLorSDK.addActivity(this);
        FennoLorSDK.setActivityScreenOrientation(this);
        Intent intent = getIntent();
        this.mWebview = ((WebView)findViewById(FennoLorSDK.getResourceId("webview_sdk_usercenter")));
        // Together with clearCache, this means the page is always fetched from the server.
        this.mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.mWebview.clearCache(true);
        this.mWebview.setWebViewClient(new MyWebViewClient(this));
        this.mWebview.setWebChromeClient(new MyWebChromeClient(this));
        // JavaScript must be on for the page to reach the usercenter bridge and for the chrome
        // client's alert and confirm handling to run.
        this.mWebview.getSettings().setJavaScriptEnabled(true);
        this.mWebview.addJavascriptInterface(new ObjectForJS(this), "usercenter");
        // Without extras there is no userid or token to send, so the activity finishes and nothing
        // is loaded.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LogUtil.LogE("usercenter intent param error");
            finish();
            return;
        }
        // The userid and token extras become the openid and token form fields; formatParams turns
        // the table into the POST body.
        Hashtable<String, String> map = StringUtil.ofTable(
                "appid", HttpConstant.getZlAppId(),
                "openid", bundle.getString("userid"),
                "sig", FennoLorSDK.getLocalSignature(),
                "device_uuid", FennoLorSDK.getDeviceId(),
                "token", bundle.getString("token"),
                "device_type", DeviceUtil.getDeviceType(this),
                "ext_from_auany", UserExtInfoConstant.getUserAuanyExtInfoStr()

        );
        try {
            // urlFunAdd is a path appended directly to the server URL. When it is null or empty,
            // the default user-center page is used.
            String url = bundle.getString("urlFunAdd");
            if ((url == null) || (url.isEmpty())) {
                url = "/usercenter/getusercenterjsp";
            }
            String serverUrl = HttpConstant.getZlSvrUrl();
            String targetUrl = serverUrl + url;
            // An appended path could otherwise move the request, with its token and signature, to
            // another host.
            if (!isServerOrigin(serverUrl, targetUrl)) {
                LogUtil.LogE("usercenter intent param error");
                finish();
                return;
            }
            // getBytes encodes the body with the platform default charset.
            this.mWebview.postUrl(targetUrl, StringUtil.formatParams(map).getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // only the parameter names are logged, the values include the token and signature
        LogUtil.LogD("ZLUserCenterWebActivity param=" + map.keySet().toString());
        LogUtil.LogE("ZLUserCenterWebActivity start!");
    }
}
