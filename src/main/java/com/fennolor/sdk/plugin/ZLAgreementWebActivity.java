/*
 * Shows the agreement page from HttpConstant.agreementUrl in a WebView with caching off, inside a
 * layout chosen by FennoLorSDK.getLayoutPostfix. The activity registers with FennoLorSDK, and the
 * back button, close button and back key all finish it through the SDK. Each page load shows a
 * loading dialog, which closes when the page finishes or after 15 seconds if the page is still
 * loading. Page script can call agreement.close() to clear the SDK activities. Links containing
 * "order/ret.do" are intercepted and never loaded.
 */
package com.fennolor.sdk.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.util.LogUtil;

import java.net.URLDecoder;

public class ZLAgreementWebActivity extends Activity
{
	private WebView mWebview;

	final void dismissProgressDialog()
	{
		FennoLorSDK.closeDailog();
	}

	final void showProgressDialog()
	{
		FennoLorSDK.showDailogLoading(this, FennoLorSDK
				.getResourceMsg("info_msg_paying"));
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings({ "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 横竖屏
		int layoutId = FennoLorSDK.getResourceId(
				"sdk_agreement_webview" + FennoLorSDK.getLayoutPostfix(),
				"layout");
		// A non-positive id is treated as having no layout, so the activity finishes before
		// setContentView or any registration with FennoLorSDK.
		if (layoutId <= 0)
		{
			this.finish();
			return;
		}

		super.setContentView(layoutId);
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);

		// Both buttons finish by class, so every open instance of this activity tracked by
		// FennoLorSDK is targeted, not only this one.
		Button backBtn = (Button) this.findViewById(FennoLorSDK
				.getResourceId("button_return"));
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FennoLorSDK.finishActivity(ZLAgreementWebActivity.class);
			}
		});
		
		Button closeBtn = (Button) this.findViewById(FennoLorSDK
				.getResourceId("button_close"));
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FennoLorSDK.finishActivity(ZLAgreementWebActivity.class);
			}
		});
		
		this.mWebview = ((WebView) findViewById(FennoLorSDK
				.getResourceId("webview_sdk_agreement")));
		// Together with clearCache, the page is fetched from the network on each open.
		this.mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.mWebview.clearCache(true);
		this.mWebview.setWebViewClient(new MyWebViewClient());
		this.mWebview.setWebChromeClient(new MyWebChromeClient());
		// JavaScript must be on for page script to reach the ObjectForJS instance registered under
		// the name "agreement".
		this.mWebview.getSettings().setJavaScriptEnabled(true);
		this.mWebview.addJavascriptInterface(new ObjectForJS(),
				"agreement");
		this.mWebview.loadUrl(HttpConstant.agreementUrl, null);
		LogUtil.LogE("ZLAgreementWebActivity start!");
	}

	public void onDestroy()
	{
		super.onDestroy();
		FennoLorSDK.dismiss();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes through FennoLorSDK so its activity list stays in step.
			FennoLorSDK.finishActivity(this);
			// Returning false without calling super skips the default back handling, since the
			// activity has already been finished through FennoLorSDK.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyWebChromeClient extends WebChromeClient
	{
		MyWebChromeClient()
		{

		}

		/**
		 * The native dialog is only informational: result.confirm() runs at once, so the page
		 * script continues without waiting for the tap. Returning true tells WebView the alert was
		 * handled.
		 */
		public boolean onJsAlert(WebView view, String url,
				String message, final JsResult result)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ZLAgreementWebActivity.this);
			builder.setMessage(message).setPositiveButton(
					FennoLorSDK.getResourceString("plugin_tip_sure"), null);
			builder.create().show();
			result.confirm();
			return true;
		}

		/**
		 * Here the script stays blocked until the user picks a button. Sure maps to confirm (true
		 * in the page) and cancel maps to cancel (false).
		 */
		public boolean onJsConfirm(WebView view, String url,
				String message, final JsResult result)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ZLAgreementWebActivity.this);
			builder.setMessage(message).setPositiveButton(
					FennoLorSDK.getResourceString("plugin_tip_sure"),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
							result.confirm();
						}
					}).setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), new DialogInterface.OnClickListener()
		 {
		   public void onClick(DialogInterface dialog, int which)
		   {
			   result.cancel();
		   }
		 }).create().show();
			return true;
		}
	}

	class ObjectForJS
	{
		ObjectForJS()
		{

		}

		/**
		 * The annotation is needed for the method to be callable from page script on Android 4.2
		 * and later. Calling it closes every activity in the SDK list, including this one.
		 */
		@JavascriptInterface
		public void close()
		{
			LogUtil.LogE("ZLPayWebActivity    close web pay!");
			FennoLorSDK.clearActivitys();
		}
	}

	class MyWebViewClient extends WebViewClient
	{
		/**
		 * These fields are shared by the page-start, page-finish and SSL callbacks. loadingflag
		 * tells the timer whether the current load is still pending.
		 */
		Handler mHander;
		Runnable mTimer;
		boolean loadingflag = true;

		MyWebViewClient()
		{
		}

		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			ZLAgreementWebActivity.this.dismissProgressDialog();
			// Clearing the flag makes any pending 15-second timer a no-op, so the dialog is not
			// closed a second time.
			this.loadingflag = false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			LogUtil.LogD("ZLAgreementWebActivity" + url);
			ZLAgreementWebActivity.this.showProgressDialog();
			this.loadingflag = true;
			// Each page start replaces the Handler and Runnable references. A timer posted by an
			// earlier start still runs, but it reads the current loadingflag.
			this.mHander = new Handler();
			// closes the loading dialog if the page is still loading after the timeout
			this.mTimer = new Runnable()
			{
				public void run()
				{
					if (loadingflag)
					{
						if (mHander != null)
						{
							mHander.removeCallbacks(mTimer);
							mHander = null;
						}
						if (mTimer != null) {
							mTimer = null;
						}
						FennoLorSDK.closeDailog();
					}
				}
			};
			// Example: if onPageFinished arrives at 3 s, loadingflag is false when the timer fires
			// at 15 s and nothing happens. If the page never finishes, the timer closes the
			// loading dialog at 15 s.
			this.mHander.postDelayed(this.mTimer, 15000L);
		}

		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error)
		{
			// Any SSL error aborts the load. Clearing loadingflag makes the timer treat the load
			// as over.
			handler.cancel();
			this.loadingflag = false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url)
		{
			// Example: "…order/ret.do?code=0&x=1" decodes, is cut after "?" to "code=0&x=1", is
			// split on "&", and its first parameter containing "code=" is parsed to 0. A parse
			// error is only printed. In every case the load is stopped and true is returned, so
			// WebView never navigates to this URL.
			if (url.contains("order/ret.do"))
			{
				try
				{
					// The one-argument URLDecoder.decode uses the platform default charset.
					String temp = URLDecoder.decode(url);
					int start = temp.indexOf("?");
					temp = temp.substring(start + 1);
					String[] paramList = temp.split("\\&");
					if (paramList != null && paramList.length > 0)
					{
						for (String param : paramList)
						{
							if (param.contains("code="))
							{
								start = param.indexOf("=");
								Integer.parseInt(param.substring(start + 1));
								break;
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				webView.stopLoading();
				return true;
			}
			// Returning false lets WebView load every other URL itself.
			return false;
		}
	}

}
