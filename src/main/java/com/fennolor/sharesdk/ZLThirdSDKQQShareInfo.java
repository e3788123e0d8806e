/*
 * Builds a QQ share request from a key/value content Bundle and hands it to the Tencent instance
 * of the SDK registered for the QQ platform. The nested Builder fills that Bundle, the content
 * type and the Qzone flag, and create() passes them to a new share info through its setters.
 * share() maps the content type to a request type and copies the needed values under the key names
 * that shareToQQ reads. doShareToQQ then posts the call to the UI thread. The outcome reaches the
 * caller's callback as cancel, success with the response text, or failure with the error detail.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Tencent QQ分享类
 */
public class ZLThirdSDKQQShareInfo extends ZLThirdSDKShareInfo {

	/**
	 * Prefix put on each log line this class writes.
	 */
	private static final String TAG_HEAD = "ZLThirdSDKQQShareInfo:";

	/**
	 * 针对QQ的分享内容类型in bundle
	 */
	// 打开链接分享 需要：SHARE_INFO_TITLE, SHARE_INFO_TARGET_URL, SHARE_INFO_SUMMARY,
	// SHARE_INFO_APP_NAME
	public static final String SHARE_INFO_TITLE = "share_content_title";
	/**
	 * Keys into the content Bundle: the Builder writes under them and share() reads back under the
	 * same names, so changing a key on only one side leaves that value null in the request.
	 */
	public static final String SHARE_INFO_TARGET_URL = "share_content_target_url";
	public static final String SHARE_INFO_SUMMARY = "share_content_summary";

	// 音频
	public static final String SHARE_INFO_AUIDIO_URL = "share_content_audio_url";

	// 视频
	public static final String SHARE_INFO_VIDEO_URL = "share_content_video_url";

	public static final String SHARE_INFO_TYPE = "share_content_type";
	public static final String SHARE_INFO_IMAGE_URL = "share_content_image_url";
	public static final String SHARE_INFO_IMAGE_TYPE = "share_content_image_type";
	public static final String SHARE_INFO_APP_NAME = "share_content_app_name";

	/**
	 * 分享内容种类， 默认为链接分享（3000）
	 */
	private int mContentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;

	/**
	 * When true, share() sends cflag 1, otherwise cflag 2; the Builder defaults it to false.
	 */
	private boolean mbShowQzone = false;
	/**
	 * Stays null until setContentBundle is called, and share() dereferences it without a check, so
	 * it must be set first; Builder.create does this.
	 */
	private Bundle mContentBundle = null;

	@Override
	public int getType() {
		return ZLThirdSDKConstant.SHARE_TYPE_QQ;
	}

	@Override
	public int getPlatform() {
		return ZLThirdSDKConstant.PLATFORM_TYPE_QQ;
	}

	@Override
	public void share(final Activity activity, final ZLThirdSDKShareCallback callback) {
		// If no SDK is registered for the QQ platform, or the registered one reports another type,
		// share returns without ever calling the callback.
		ZLThirdSDKBase thirdSDK = ZLThirdParty.getInstance().getThirdSDK(getPlatform());
		if (null == thirdSDK || thirdSDK.getType() != ZLThirdSDKConstant.PLATFORM_TYPE_QQ) {
			return;
		}

		final Bundle bundle = new Bundle();
		// For example, the music content type gives 2, so the audio block below runs; the image
		// content type gives 5, so title, target URL and summary are skipped.
		final int type = getShareType();

		// base param (not used for image share, type 5)
		if (type != 5) {
			String title = mContentBundle.getString(ZLThirdSDKQQShareInfo.SHARE_INFO_TITLE);
			String targetUrl = mContentBundle.getString(ZLThirdSDKQQShareInfo.SHARE_INFO_TARGET_URL);
			String summary = mContentBundle.getString(ZLThirdSDKQQShareInfo.SHARE_INFO_SUMMARY);
			// Missing values are only logged: the nulls are still put into the request and the
			// share goes on.
			if (title == null || targetUrl == null || summary == null) {
				ZLThirdLogUtil.logI(TAG_HEAD + "share param error: title=" + title + " targetUrl=" + targetUrl + " summary=" + summary);
			}
			bundle.putString("title", title);
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("summary", summary);
		}

		String imageUrl = mContentBundle.getString(ZLThirdSDKQQShareInfo.SHARE_INFO_IMAGE_URL);
		if (imageUrl == null) {
			ZLThirdLogUtil.logI(TAG_HEAD + "share param error: imageUrl=" + imageUrl);
		}
		// The same stored value is sent under imageLocalUrl for image shares (type 5) and under
		// imageUrl for every other type.
		if (type != 5) {
			bundle.putString("imageUrl", imageUrl);
		} else {
			bundle.putString("imageLocalUrl", imageUrl);
		}

		String appName = mContentBundle.getString(ZLThirdSDKQQShareInfo.SHARE_INFO_APP_NAME);
		if (appName == null) {
			ZLThirdLogUtil.logI(TAG_HEAD + "share param error: appName=" + appName);
		}
		bundle.putString("appName", appName);
		bundle.putInt("req_type", type);
		// Qzone flag encoded as 1 when set, 2 otherwise.
		bundle.putInt("cflag", mbShowQzone ? 1 : 2);

		// specific param (audio share, type 2)
		if (type == 2) {
			String audioUrl = mContentBundle.getString(ZLThirdSDKQQShareInfo.SHARE_INFO_AUIDIO_URL);
			if (audioUrl == null) {
				ZLThirdLogUtil.logI(TAG_HEAD + "share param error: auidoUrl=" + audioUrl);
			}
			bundle.putString("audio_url", audioUrl);
		}

		ZLThirdLogUtil.logI("do share begin");
		doShareToQQ(activity, thirdSDK, callback, bundle);
	}

	private void doShareToQQ(final Activity activity, final ZLThirdSDKBase thirdSDKBase, final ZLThirdSDKShareCallback callback,
	                         final Bundle bundle) {
		// With a null activity or callback nothing is shared and no callback fires, so the caller
		// gets no signal at all.
		if (activity == null || callback == null) {
			return;
		}

		ZLThirdLogUtil.logI(TAG_HEAD + bundle.toString());

		// The Tencent call is posted to the activity's UI thread, so share() returns before the
		// outcome, which arrives later through this listener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ZLThirdSDKTencentQQ) thirdSDKBase).getTencentInstance().shareToQQ(activity, bundle, new IUiListener() {
					@Override
					public void onCancel() {
						callback.onCancel();
					}

					@Override
					public void onComplete(Object response) {
						// The response is cast to JSONObject and its text is handed to onSuccess.
						JSONObject json = (JSONObject) response;
						String reason = json.toString();
						callback.onSuccess(reason);
					}

					@Override
					public void onError(UiError error) {
						// Only the UiError's detail text reaches the callback.
						callback.onFailed(error.errorDetail);
					}
				});
			}
		});
	}

	// maps the content type to the QQ share request type
	private int getShareType() {
		// Every content type not listed keeps 1, including the default link type; e.g.
		// SHARE_CONTENT_TYPE_APP gives 6, while an unknown value gives 1.
		int type = 1;
		switch (mContentType) {
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE:
				type = 2;
				break;
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE:
				type = 5;
				break;
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_APP:
				type = 6;
				break;
			default:
				break;
		}
		return type;
	}

	public void setContentType(int contentType) {
		this.mContentType = contentType;
	}

	public void setContentBundle(Bundle contentBundle) {
		this.mContentBundle = contentBundle;
	}

	public void setShowQzone(boolean bQzone) {
		this.mbShowQzone = bQzone;
	}

	/**
	 * QQShareInfo的builder类
	 */

	public static class Builder {
		/**
		 * This one Bundle is given to each share info the builder creates without copying. Setter
		 * calls made afterwards therefore also change shares already created, and values from an
		 * earlier create stay in it.
		 */
		private Bundle contentbundle = new Bundle();
		private int contentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;
		private boolean showQzone = false;

		public Builder setTitle(String strTitle) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_TITLE, strTitle);
			return this;
		}

		public Builder setTarget_Url(String strTarget_Url) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_TARGET_URL, strTarget_Url);
			return this;
		}

		public Builder setSummary(String strSummary) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_SUMMARY, strSummary);
			return this;
		}

		public Builder setAppName(String strAppName) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_APP_NAME, strAppName);
			return this;
		}

		public Builder setAudio_Url(String strAudio_Url) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_AUIDIO_URL, strAudio_Url);
			return this;
		}

		public Builder setVideo_Url(String strVideo_Url) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_VIDEO_URL, strVideo_Url);
			return this;
		}

		public Builder setImage_Url(String strImagePath) {
			contentbundle.putString(ZLThirdSDKQQShareInfo.SHARE_INFO_IMAGE_URL, strImagePath);
			return this;
		}

		public Builder setContentType(int newContentType) {
			this.contentType = newContentType;
			return this;
		}

		public Builder setShowQzone(boolean bShowQzone) {
			this.showQzone = bShowQzone;
			return this;
		}

		/**
		 * Copies the type and Qzone flag into a new share info and hands it the builder's own
		 * Bundle.
		 */
		public ZLThirdSDKQQShareInfo create() {
			ZLThirdSDKQQShareInfo qqShareInfo = new ZLThirdSDKQQShareInfo();
			qqShareInfo.setContentType(this.contentType);
			qqShareInfo.setShowQzone(this.showQzone);
			qqShareInfo.setContentBundle(this.contentbundle);
			return qqShareInfo;
		}

		/**
		 * 生成默认链接分享类
		 *
		 * @param bShowQzone
		 *            true：分享到QZ. false:默认分享到QQ
		 * @param strTitle
		 *            标题
		 * @param strSummary
		 *            消息内容
		 * @param strTarget_Url
		 *            唤起的URI
		 * @param strImagePath
		 *            图片地址
		 * @param strAppName
		 *            应用名称
		 * @return QQShareInfo类
		 */
		public ZLThirdSDKQQShareInfo createDefaultShare(final boolean bShowQzone, final String strTitle, final String strSummary, final String strTarget_Url, final String strImagePath,
		                                                final String strAppName) {
			// Sets every field a link share reads, then forces the default content type so that
			// share() builds request type 1.
			setShowQzone(bShowQzone);
			setTitle(strTitle);
			setSummary(strSummary);
			setTarget_Url(strTarget_Url);
			setImage_Url(strImagePath);
			setAppName(strAppName);
			setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT);
			return create();
		}

		/**
		 * 音乐分享类
		 *
		 * @param bShowQzone
		 *            true：分享到QZ. false:默认分享到QQ
		 * @param strTitle
		 *            标题
		 * @param strSummary
		 *            消息内容
		 * @param strTarget_Url
		 *            唤起的URI
		 * @param strAudio_Url
		 *            音乐地址
		 * @param strImagePath
		 *            图片地址
		 * @param strAppName
		 *            应用名称
		 * @return QQShareInfo类
		 */
		public ZLThirdSDKQQShareInfo createMusicShare(final boolean bShowQzone, final String strTitle, final String strSummary, final String strTarget_Url, final String strAudio_Url,
		                                              final String strImagePath, final String strAppName) {
			setShowQzone(bShowQzone);
			setTitle(strTitle);
			setSummary(strSummary);
			setTarget_Url(strTarget_Url);
			setAudio_Url(strAudio_Url);
			setImage_Url(strImagePath);
			setAppName(strAppName);
			setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE);
			return create();
		}

		/**
		 * 图片分享类
		 *
		 * @param bShowQzone
		 *            true：分享到QZone. false:默认分享到QQ
		 * @param imageUrl
		 *            图片本地地址
		 * @return QQShareInfo类
		 */
		public ZLThirdSDKQQShareInfo createImageShare(final boolean bShowQzone, final String imageUrl) {
			// Only the image path is set. For type 5, share() skips title, target URL and summary
			// but still reads the app name, which holds whatever was set earlier on this builder.
			setShowQzone(bShowQzone);
			setImage_Url(imageUrl);
			setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE);
			return create();
		}

		/**
		 * APP内分享图文
		 *
		 * @param bShowQzone
		 *            true：分享到QZone. false:默认分享到QQ
		 * @param strTitle
		 *            标题
		 * @param strSummary
		 *            消息内容
		 * @param strImagePath
		 *            图片地址
		 * @param strAppName
		 *            应用名称
		 * @return QQShareInfo类
		 */
		public ZLThirdSDKQQShareInfo createAppShare(final boolean bShowQzone, final String strTitle, final String strSummary, final String strImagePath,
		                                            final String strAppName) {
			// Maps to request type 6. For it, share() reads title, summary, target URL, image and
			// app name from the bundle.
			setShowQzone(bShowQzone);
			setTitle(strTitle);
			setSummary(strSummary);
			setImage_Url(strImagePath);
			setAppName(strAppName);
			setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_APP);
			return create();
		}
	}
}
