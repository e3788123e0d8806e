/*
 * Builds and sends a WeChat share request. The Builder collects the content type, title,
 * description, URLs, local path, thumbnail location and scene. create() turns the content type
 * into one WeChat media object and wraps it in a WXMediaMessage, adding a thumbnail for types that
 * use one. It then stores the resulting SendMessageToWX.Req on a new share info. share() looks up
 * the SDK registered for the WeChat platform and passes this object to it, so a request should be
 * set through create() or setReq() before sharing.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Patterns;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage.IMediaObject;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class ZLThirdSDKWechatShareInfo extends ZLThirdSDKShareInfo {
	private static final String TAG_HEAD = "ZLThirdSDKWechatShareInfo";
	/**
	 * Side length in pixels of the square thumbnail made for image shares; both width and height
	 * use it.
	 */
	private static final int THUMB_SIZE = 96;
	/**
	 * Stays null until create() or setReq() assigns it.
	 */
	private SendMessageToWX.Req mRequestReq = null;

	public static class Builder {
		/**
		 * Picks both the media object that is built and the thumbnail branch in createShareReq;
		 * the default type is handled the same as text.
		 */
		private int contenttype = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;
		private boolean shareToTimeline = false;
		private String localpath = null;
		private String url = null;
		private String lowBandUrl = null;
		private String description = null;
		private String extraInfo = null;
		private String title = null;
		private String thumburi = null;
		
		/**
		 * Joins a type prefix with the current time in milliseconds, so a web share gets "webpage"
		 * followed by those digits. Types with no case get "default". Two requests of the same
		 * type made within the same millisecond get the same value.
		 */
		private String buildTransaction(int type) {
			String transaction = "default";
			switch (type) {
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT:
					transaction = "text";
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB:
					transaction = "webpage";
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE:
					transaction = "img";
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_APP:
					transaction = "appdata";
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO:
					transaction = "video";
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE:
					transaction = "music";
					break;
			}

            return transaction + System.currentTimeMillis();
		}
		
		/**
		 * Title and description go on every message whatever the type. The thumbnail depends on
		 * the type: image shares derive it from localpath, default and text shares get none, and
		 * every other type loads it from thumburi.
		 */
		private SendMessageToWX.Req createShareReq(IMediaObject media) {
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = title;
			msg.description = description;
			msg.mediaObject = media;

			// Image shares take their thumbnail from the same local file. It is scaled to a fixed
			// 96x96 square, ignoring aspect ratio, and the full bitmap is recycled once the scaled
			// copy exists. A file that does not decode gives no thumbnail.
			if (ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE == contenttype) {
				Bitmap bmp = BitmapFactory.decodeFile(localpath);
				if (null != bmp) {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,THUMB_SIZE,THUMB_SIZE, true);
					bmp.recycle();
					
					msg.thumbData = bmpToByteArray(thumbBmp, true);
				}
			} else if (ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT != contenttype
					&& ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT != contenttype) {
				// Thumbnail may be a web URL or a local file path
				if (thumburi != null && Patterns.WEB_URL.matcher(thumburi).matches()) {
					// A web URL is fetched synchronously on the calling thread, so the thumbnail
					// bytes are whatever that download returns, or null.
					msg.thumbData = getByteArrayFromHtml(thumburi);
				} else {
					// This branch also handles a null thumburi, because getByteArrayFromFile
					// returns null for it and the message then has no thumbnail.
					msg.thumbData = getByteArrayFromFile(thumburi);
				}
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(contenttype);
			req.message = msg;
			// Setting the timeline flag selects the timeline scene; otherwise the message goes to
			// a chat session.
			req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			return req;
		}
		
		/**
		 * Without extraInfo this returns null, which makes create() fail for app shares.
		 */
		private WXAppExtendObject getAppObject() {
			WXAppExtendObject appObj = new WXAppExtendObject();
			
			if (extraInfo == null) {
				ZLThirdLogUtil.logE(TAG_HEAD + "app param error, extrainfo invalid");
				return null;
			}
			appObj.extInfo = extraInfo;
			
			return appObj;
		}

		/**
		 * Reads the whole file into one array sized from the file length, returning null for a
		 * null path, a missing file or a length of zero or less.
		 */
		private byte[] getByteArrayFromFile(String path) {
			if (null == path) {
				return null;
			}

			File file = new File(path);
			if (false == file.exists()) {
				ZLThirdLogUtil.logE(TAG_HEAD + "readFromFile: file not found");
				return null;
			}

			// The length is cast to int, so this check guards only against empty files, not
			// against files too large for an int.
			int len = (int) file.length();
			if (len <= 0) {
				ZLThirdLogUtil.logE(TAG_HEAD + "readFromFile invalid len:" + len);
				return null;
			}

			byte[] content = null;
			try {
				RandomAccessFile raf = new RandomAccessFile(path, "r");
				content = new byte[len];

				raf.readFully(content);
				raf.close();
			} catch (Exception e) {
				ZLThirdLogUtil.logE(TAG_HEAD + "readFromFile : errMsg = " + e.getMessage());
				e.printStackTrace();
			}

			return content;
		}
		
		/**
		 * The stream is kept only for a 200 response. On any other status, or on an exception, it
		 * stays null, and inputStreamToByte then returns null.
		 */
		private byte[] getByteArrayFromHtml(String thumbUrl) {
			InputStream inputStream = null;
			try {
				URL url = new URL(thumbUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if (200 == conn.getResponseCode()) {
					inputStream = conn.getInputStream();
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return inputStreamToByte(inputStream);
		}
		
		/**
		 * Image shares need localpath; without it this returns null and create() fails.
		 */
		private WXImageObject getImageObject() {
			WXImageObject imageObj = new WXImageObject();
			
			if (null != localpath) {
				imageObj.setImagePath(localpath);
				
			} else {
				ZLThirdLogUtil.logE(TAG_HEAD + "image param error, url and imageUrl invalid");
				return null;
			}
			
			return imageObj;
		}
		
		/**
		 * A type with no case leaves mediaObj null, so create() logs the failure and returns null.
		 */
		private IMediaObject getMediaObject(int type) {
			IMediaObject mediaObj = null;
			
			switch (type) {
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT:
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT:
					mediaObj = getTextObject();
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB:
					mediaObj = getWebpageObject();
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_APP:
					mediaObj = getAppObject();
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE:
					mediaObj = getImageObject();
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO:
					mediaObj = getVideoObject();
					break;
				case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE:
					mediaObj = getMusicObject();
					break;
			}

			return mediaObj;
		}
		
		/**
		 * url takes priority. lowBandUrl is used only when url is null, so at most one of the two
		 * fields is filled.
		 */
		private WXMusicObject getMusicObject() {
			WXMusicObject musicObj = new WXMusicObject();
			
			if (null != url) {
				musicObj.musicUrl = url;	
			} else if (null != lowBandUrl) {
				musicObj.musicLowBandUrl = lowBandUrl;
			} else {
				ZLThirdLogUtil.logE(TAG_HEAD + "music param error, url and lowBandUrl invalid");
				return null;
			}
			
			return musicObj;
		}
		
		/**
		 * The title is used as the message text; a null title makes text and default shares fail.
		 */
		private WXTextObject getTextObject() {
			WXTextObject textObj = new WXTextObject();
			
			if (null != title) {
				textObj.text = title;
			} else {
				ZLThirdLogUtil.logE(TAG_HEAD + "text param error, title is invalid");
				return null;
			}
			
			return textObj;
		}
		
		/**
		 * Same priority as the music object: url first, then lowBandUrl, and null if neither is
		 * set.
		 */
		private WXVideoObject getVideoObject() {
			WXVideoObject videoObj = new WXVideoObject();
			
			if (null != url) {
				videoObj.videoUrl = url;	
			} else if (null != lowBandUrl) {
				videoObj.videoLowBandUrl = lowBandUrl;
			} else {
				ZLThirdLogUtil.logE(TAG_HEAD + "video param error, url and lowbandurl invalid");
				return null;
			}
			
			return videoObj;
		}
		
		private WXWebpageObject getWebpageObject() {
			WXWebpageObject webpageObj = new WXWebpageObject();
			
			if (null != url) {
				webpageObj.webpageUrl = url;	
			} else {
				ZLThirdLogUtil.logE(TAG_HEAD + "webpage param error, url invalid");
				return null;
			}
			return webpageObj;
		}
		
		/**
		 * Copies the stream one byte at a time until read() returns -1. A null stream throws
		 * inside the try, which is caught, and the method returns null.
		 */
		private byte[] inputStreamToByte(InputStream is) {
			try {
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					bytestream.write(ch);
				}
				
				byte imgdata[] = bytestream.toByteArray();
				bytestream.close();
				
				return imgdata;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Encodes the bitmap as PNG, which is lossless, so the quality argument of 100 has no
		 * effect on the output. Recycling happens after compress, when the bytes are already in
		 * the output stream.
		 */
		public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bmp.compress(CompressFormat.PNG, 100, output);
			if (needRecycle) {
				bmp.recycle();
			}

			byte[] result = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		
		/**
		 * Only a missing media object makes this return null. A thumbnail that fails to load still
		 * produces a request, just with no thumbnail data.
		 */
		public ZLThirdSDKWechatShareInfo create() {
			ZLThirdSDKWechatShareInfo wechatShare = new ZLThirdSDKWechatShareInfo();
			IMediaObject media = getMediaObject(contenttype);
			if (null == media) {
				ZLThirdLogUtil.logE(TAG_HEAD + "create media message failed");
				return null;
			}
			wechatShare.setReq(createShareReq(media));
			
			return wechatShare;
		}
		
		public Builder setContentType(int type) {
			contenttype = type;
			return this;
		}
		
		public Builder setDiscription(String content) {
			description = content;
			return this;
		}
		
		public Builder setExtraInfo(String info) {
			extraInfo = info;
			return this;
		}
		
		public Builder setLocalPath(String path) {
			localpath = path;
			return this;
		}
		
		public Builder setLowBandUrl(String url) {
			lowBandUrl = url;
			return this;
		}
		
		public Builder setShareToTimeline(boolean timeline) {
			shareToTimeline = timeline;
			return this;
		}
		
		/**
		 * Takes a location, not a bitmap: either a web URL or a local file path. Image, text and
		 * default shares ignore it.
		 */
		public Builder setThumbBitmap(String thumb) {
			thumburi = thumb;
			return this;
		}
		
		public Builder setTitle(String msgTitle) {
			title = msgTitle;
			return this;
		}
		
		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}
	}

	@Override
	public int getPlatform() {
		return ZLThirdSDKConstant.PLATFORM_TYPE_WX;
	}

	public SendMessageToWX.Req getReq() {
		return mRequestReq;
	}

	@Override
	public int getType() {
		return ZLThirdSDKConstant.SHARE_TYPE_WX;
	}

	public void setReq(SendMessageToWX.Req req) {
		this.mRequestReq = req;
	}
	
	@Override
	public void share(Activity activity, ZLThirdSDKShareCallback callback) {
		// If an SDK is registered under the WeChat platform but reports another type, the method
		// returns without sharing or calling the callback.
		ZLThirdSDKBase wechatSDK = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_WX);
		if (null != wechatSDK && wechatSDK.getType() != ZLThirdSDKConstant.PLATFORM_TYPE_WX) {
			return ;
		}

		if (null != wechatSDK) {
			wechatSDK.share(activity, this, callback);
		} else {
			ZLThirdLogUtil.logE(TAG_HEAD + "weiboSDK is null");
		}
	}
}
