/*
 * Wraps a supplied WebView for an activity. The constructor enables JavaScript, sets caching and
 * 100% text zoom, installs the custom view and chrome clients, adds a thin progress bar, and then
 * wipes cached files, history and cookies. Page progress and file-chooser requests come back
 * through the UIController methods. The activity must forward its onActivityResult here so the
 * pending upload callback receives the picked or photographed file. Navigation helpers return
 * quietly when no WebView was set.
 */
package com.fennolor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;

/**
 * 对外提供的Web工具类
 *
 */
public class WebViewWrapper implements UIController {
	private static final String TAG = "WebViewWrapper";	

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Pending callback from showFileChooser; it is answered with a Uri array or null and then
     * cleared in onActivityResult.
     */
    private ValueCallback mFilePathCallback;
    /**
     * Pending callback from openFileChooser; it takes a single Uri and is served first in
     * onActivityResult.
     */
    private ValueCallback mUploadMessage;
    /**
     * file: URI of the photo the camera was told to write, used when the result carries no data.
     */
    private String mCameraPhotoPath;
    Activity mActivity;

    /**
     * Request code shared by both chooser paths; onActivityResult ignores any other code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 18;

    // 页面load事件监听
    OnPageFinishListener mOnPageFinishListener;
    
	/**
	 * On a null argument it logs and returns before init, leaving mWebView null so the
	 * null-checked methods do nothing.
	 */
	public WebViewWrapper(Activity activity, WebView webView) {
		if (activity == null || webView == null) {
			Log.e(TAG, "WebViewWrapper init param error");
			return;
		}
		mWebView = webView;
		mActivity = activity;
		init();
	}

	public boolean canGoBack(){
		if (mWebView == null) return false;
		return mWebView.canGoBack();
	}

	public boolean canGoForward(){
		if (mWebView == null) return false;
		return mWebView.canGoForward();
	}

	public void clearCache() {
		try {
			{
				// Deletes the directory given to setAppCachePath in init, plus a webviewCache
				// folder under the same files dir.
				File dir = new File(mActivity.getFilesDir().getAbsolutePath() + CACHE_DIR_NAME);
				deleteFile(dir);
			}
			{
				File dir = new File(mActivity.getFilesDir().getAbsolutePath() + "/webviewCache");
				deleteFile(dir);
			}
			// An exception in any step skips the remaining ones, including cookie removal.
			mWebView.clearCache(true);
			mWebView.clearHistory();

			clearCache5_0Up();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("clearCache();");
	}

	//Android 5.0以下清理cookie
	public void clearCache5_0Below(){
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(mActivity);
		cookieSyncManager.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieManager.removeExpiredCookie();
		cookieSyncManager.stopSync();
		cookieSyncManager.sync();
	}

	//Android 5.0及以上清理cookie
	public void clearCache5_0Up(){
		// Null callbacks start the removal without waiting for its result; flush then writes the
		// cookie store to disk.
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().removeSessionCookies(null);

		CookieManager.getInstance().flush();
	}

	private static final String CACHE_DIR_NAME = "/app_web_cache";
	private void createProgressBar() {
		ProgressBar pb = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		// The height is 5 pixels, not dp, and the bar spans the full width.
		pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));

		int resProgress = WebUtil.getResId(mActivity, "zl_utility_progress_bar_states", "drawable");
		// The custom drawable is applied only when the lookup returns a positive id; otherwise the
		// platform horizontal style stays.
		if (resProgress > 0) {
			Drawable progressDrawable = WebUtil.getDrawable(mActivity, resProgress);
			pb.setProgressDrawable(progressDrawable);
		}
	
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
		flp.topMargin = 0;
		flp.leftMargin = 0;
		// The bar is added as a child of the WebView itself, so the zero margins place it at the
		// top-left.
		mWebView.addView(pb, flp);

		mProgressBar = pb;
	}

	// 递归删除
	private void deleteFile(File file) {

		// Missing paths are ignored, so clearCache works before any cache exists.
		if (file.exists() == false)
			return;

		if (file.isFile()) {
			file.delete();
			return;
		}

		// Children are deleted first because deleting a non-empty directory fails.
		for (File f : file.listFiles()) {
			deleteFile(f);
		}
		file.delete();
	}

	private void init() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		String cacheDirPath = mActivity.getFilesDir().getAbsolutePath()
				+ CACHE_DIR_NAME;
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.getSettings().setTextZoom(100);

		// 增加跳转事件处理
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		mWebView.setWebChromeClient(new CustomWebChromeClient(this));
		
		createProgressBar();

	    // Every new wrapper starts with an empty cache, history and cookies.
	    clearCache();
	}

	public void goBack() {
		if (mWebView == null) return;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	public void goForward() {
		if (mWebView == null) return;
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	public void loadUrl(String url) {
		if(mWebView == null){
			Log.e(TAG, "WebViewWrapper WebView is null");
			return;
		}

	    mWebView.loadUrl(url);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:" + requestCode + ",resultCode:" + resultCode);
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			// The legacy chooser of openFileChooser takes a single Uri.
			if (mUploadMessage != null) {
				// A cancel or missing data delivers null, and clearing the field lets the next
				// chooser start fresh.
				mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
				mUploadMessage = null;
				return true;
			}
			if (mFilePathCallback == null) {
				return false;
			}
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK) {
				// A camera capture with no data falls back to the saved path. For example, a photo
				// at /x/y.jpg yields [file:/x/y.jpg].
				if (data == null || data.getDataString() == null) { // 照相或录音
					if (mCameraPhotoPath != null) {
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else { // 选择已有的文件
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			// A non-OK result, or no path, sends null, which still completes the pending request.
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		if (mProgressBar == null) return;
        // At 100 the bar hides. At 40, for example, it is shown if hidden and set to 40.
        if (progress >= 100) {
        	mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
            	mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(progress);
        }
	}

	@Override
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(acceptType);
		mActivity.startActivityForResult(
				Intent.createChooser(i, "选择上传方式"),
				FILE_CHOOSER_RESULT_CODE);
	}

	@Override
	public void showFileChooser(ValueCallback uploadMsg) {
		if (mFilePathCallback != null) {
			// An earlier unanswered request gets null before it is replaced, so only one callback
			// is ever pending.
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = uploadMsg;

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera option is offered only when some activity handles image capture and a photo
		// file could be created.
		if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
			File photoFile = WebUtil.createPhotoFile();
			takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
			if (photoFile != null) {
				mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} else {
				takePictureIntent = null;
			}
		}

		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("*/*");
		Intent[] intentArray;
		if (takePictureIntent != null) {
			intentArray = new Intent[]{takePictureIntent};
		} else {
			intentArray = new Intent[0];
		}

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择上传方式");
		// The camera intent, if any, is listed next to the get-content picker in one chooser.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		mActivity.startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
	}

	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	public void setOnPageFinishListener(OnPageFinishListener listener) {
		mOnPageFinishListener = listener;
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		if (mWebView != null) {
			mWebView.setOnTouchListener(listener);
		}
	}
}
