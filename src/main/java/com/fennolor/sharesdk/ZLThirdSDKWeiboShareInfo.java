/*
 * Builds Weibo share payloads and hands them to the registered Weibo SDK object. The nested
 * Builder collects fields for one content type at a time. Each commit turns those fields into a
 * Weibo SDK media object, stores it in a map keyed by content type and resets the fields, so
 * several types can be committed in turn before creat wraps the map in a share info. share looks
 * up the Weibo platform SDK and passes this info to it. getSingleMessage and getMultiMessage turn
 * the map into a WeiboMessage or WeiboMultiMessage.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;

import java.util.HashMap;

public class ZLThirdSDKWeiboShareInfo extends ZLThirdSDKShareInfo {
	
	private static final String TAG_HEAD = "ZLThirdSDKWeiboShareInfo ";
	
	/**
	 * Maps a content-type constant to its media object and stays null until setWeiboMessages runs,
	 * so both message getters need it set first. Values may be null when a Builder commit found
	 * fields missing.
	 */
	private HashMap<Integer, BaseMediaObject> mMediaMap = null;
	
	public ZLThirdSDKWeiboShareInfo()
	{
	}

	@Override
	public int getType() {
		return ZLThirdSDKConstant.SHARE_TYPE_WB;
	}

	@Override
	public int getPlatform() {
		return ZLThirdSDKConstant.PLATFORM_TYPE_WB;
	}
	
	@Override
	public void share(Activity activity, ZLThirdSDKShareCallback callback) {
		// The lookup goes by platform. A non-null result of another type returns silently, while a
		// null result falls through to the logged error below.
		ZLThirdSDKBase sdk = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_WB);
		if(sdk != null && sdk.getType() != ZLThirdSDKConstant.PLATFORM_TYPE_WB)
		{
			return;
		}
		if(sdk==null)
		{
			ZLThirdLogUtil.logE(TAG_HEAD+"weiboSDK is null");
			return;
		}
		
		sdk.share(activity, this, callback);
	}
	
	public void setWeiboMessages(HashMap<Integer, BaseMediaObject> mediaMap) {
		// Keeps the reference, not a copy; creat passes the Builder's own map, so later commits on
		// that Builder show up here too.
		this.mMediaMap = mediaMap;
	}
	
	// Later entries override the media object set by earlier ones
	public WeiboMessage getSingleMessage() {
		 // Checks run in the order text, image, web, music, video, voice. A map holding text and
		 // image yields the image, and one holding web and voice yields the voice. A key whose
		 // value is null still matches and resets mediaObject to null.
		 WeiboMessage weiboMessage = new WeiboMessage();
		 
		 if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT)) 
		{
			 weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE)) 
		{
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB)) 
		{
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE)) 
		{
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO)) 
		{
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VOICE)) 
		{
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VOICE);
		}
		return weiboMessage;
	}

	/**
	 * Text and image go to their own fields, cast to their concrete types; the Builder stores only
	 * a TextObject or ImageObject (or null) under those keys, so the casts hold for maps it
	 * builds. Web, music, video and voice all share mediaObject, and the last present key in that
	 * order wins, so web plus video sends only the video.
	 */
	public WeiboMultiMessage getMultiMessage() {
		 WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		 
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT)) {
		    weiboMessage.textObject = (TextObject)mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE)) {
			weiboMessage.imageObject = (ImageObject)mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB)) {
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE)) {
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO)) {
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO);
		}
		if(mMediaMap.containsKey(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VOICE)) {
			weiboMessage.mediaObject = mMediaMap.get(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VOICE);
		}
		return weiboMessage;
	}

	/**
	 * Used as a repeated cycle: set the fields for one content type, commit, repeat for the next
	 * type, then call creat. Committing the same type twice replaces the earlier object under that
	 * key.
	 */
	public static class Builder
	{
		// 缩略图大小
		private static final int THUMB_SIZE = 96;

		private int contentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;

		// 共用
		private String description = null;

		// 富文本类型需要以下参数
		private String title = null;
		private String thumbPath = null;

		private String imagePath = null;

		// webpage voice video music
		private String actionUrl = null;

		private String defaultText = null;

		private String dataUrl = null;
		private String dataHdUrl = null;
		/**
		 * -1 marks the duration as unset; music, voice and video objects refuse to build while it
		 * is -1, so a real duration of -1 cannot be given.
		 */
		private int duration = -1;

		/**
		 * Survives clear(), so it gathers one entry per committed content type.
		 */
		private HashMap<Integer, BaseMediaObject> mediaMap = new HashMap<Integer, BaseMediaObject>();

		/**
		 * Resets every per-object field but not mediaMap, so values set for one commit never carry
		 * into the next type.
		 */
		private void clear() {
			this.contentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;

			this.description = null;

			this.title = null;
			this.imagePath = null;
			this.thumbPath = null;

			this.actionUrl = null;
			this.defaultText = null;

			this.dataUrl = null;
			this.dataHdUrl = null;
			this.duration = -1;
		}

		public Builder setContentType(int type) {
			this.contentType = type;
			return this;
		}

		public Builder setDescription(String s) {
			this.description = s;
			return this;
		}

		public Builder setTitle(String s) {
			this.title = s;
			return this;
		}

		public Builder setThumb(String s) {
			this.thumbPath = s;
			return this;
		}

		public Builder setImage(String s) {
			this.imagePath = s;
			return this;
		}

		public Builder setActionUrl(String s) {
			this.actionUrl = s;
			return this;
		}

		public Builder setDefaultText(String s) {
			this.defaultText = s;
			return this;
		}

		public Builder setDataUrl(String s) {
			this.dataUrl = s;
			return this;
		}

		public Builder setDataHdUrl(String s) {
			this.dataHdUrl = s;
			return this;
		}

		public Builder setDuration(int d) {
			this.duration = d;
			return this;
		}

		// Without bThumb the decoded bitmap is returned as is; a thumbnail is scaled down to THUMB_SIZE
		private Bitmap getBitmapFromPath(String path, boolean bThumb)
		{
			// decodeFile yields null for a missing or undecodable file; that null is returned and
			// handed by the caller straight to setThumbImage or setImageObject.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp == null)
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo load bitmap from filepath failed");
				return null;
			}

			if (!bThumb)
			{
				ZLThirdLogUtil.logE("getBitmapFromPath:" + path + ". result=" + bmp.getHeight() + ", " + bmp.getWidth());
				return bmp;
			}
			Bitmap thumbBmp;
			// Scales so the longer side becomes THUMB_SIZE with the aspect ratio kept: a 960x480
			// image gives ratio 10 and a 96x48 thumbnail. Smaller images are scaled up, e.g. 48x32
			// gives ratio 0.5 and 96x64.
			float sourceMax = Math.max(bmp.getHeight(), bmp.getWidth());
			float ratio = sourceMax / (float) THUMB_SIZE;
			int w = ((int) (bmp.getWidth() / ratio));
			int h = ((int) (bmp.getHeight() / ratio));
			thumbBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
			// The full-size decode is released once the scaled copy exists.
			bmp.recycle();
			ZLThirdLogUtil.logE("getBitmapFromPath:" + path + ". result=" + thumbBmp.getHeight() + ", " + thumbBmp.getWidth());
			return thumbBmp;
		}

		private WebpageObject getWebpageObj()
		{
			// All five fields are required; any null aborts, and commit then stores null under the
			// web key.
			if ((this.title == null) || (this.description == null) || (this.thumbPath == null) || (this.actionUrl == null) || (this.defaultText == null))
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo some Webpage params are null");
				return null;
			}
			WebpageObject webpage = new WebpageObject();
			// Each object gets a fresh GUID as its identify value.
			webpage.identify = Utility.generateGUID();
			webpage.title = this.title;
			webpage.description = this.description;

			webpage.setThumbImage(getBitmapFromPath(this.thumbPath, true));

			webpage.actionUrl = this.actionUrl;
			webpage.defaultText = this.defaultText;
			return webpage;
		}

		private MusicObject getMusicObj()
		{
			// Music, voice and video require the same eight fields, including a duration other
			// than -1.
			if ((this.title == null) || (this.description == null) || (this.thumbPath == null) || (this.actionUrl == null) || (this.dataUrl == null) || 
				(this.dataHdUrl == null) || (this.duration == -1) || (this.defaultText == null))
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo some music params ara null");
				return null;
			}
			MusicObject music = new MusicObject();
			music.identify = Utility.generateGUID();
			music.title = this.title;
			music.description = this.description;
			music.setThumbImage(getBitmapFromPath(this.thumbPath, true));

			music.actionUrl = this.actionUrl;

			music.dataUrl = this.dataUrl;
			music.dataHdUrl = this.dataHdUrl;
			music.duration = this.duration;
			music.defaultText = this.defaultText;

			return music;
		}

		private VoiceObject getVoiceObj()
		{
			if ((this.title == null) || (this.description == null) || (this.thumbPath == null) || (this.actionUrl == null) || (this.dataUrl == null) || 
				(this.dataHdUrl == null) || (this.duration == -1) || (this.defaultText == null))
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo some voice params ara null");
				return null;
			}
			VoiceObject voice = new VoiceObject();
			voice.identify = Utility.generateGUID();
			voice.title = this.title;
			voice.description = this.description;
			voice.setThumbImage(getBitmapFromPath(this.thumbPath, true));
			voice.actionUrl = this.actionUrl;
			voice.dataUrl = this.dataUrl;
			voice.dataHdUrl = this.dataHdUrl;
			voice.duration = this.duration;
			voice.defaultText = this.defaultText;

			return voice;
		}

		private VideoObject getVideoObj()
		{
			if ((this.title == null) || (this.description == null) || (this.thumbPath == null) || (this.actionUrl == null) || (this.dataUrl == null) || 
				(this.dataHdUrl == null) || (this.duration == -1) || (this.defaultText == null))
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo some video params ara null");
				return null;
			}
			VideoObject video = new VideoObject();
			video.identify = Utility.generateGUID();
			video.title = this.title;
			video.description = this.description;
			video.setThumbImage(getBitmapFromPath(this.thumbPath, true));
			video.actionUrl = this.actionUrl;
			video.dataUrl = this.dataUrl;
			video.dataHdUrl = this.dataHdUrl;
			video.duration = this.duration;
			video.defaultText = this.defaultText;

			return video;
		}

		// 图片
		private ImageObject getImageObj()
		{
			// The full image is kept as decoded, while the thumb is scaled down to THUMB_SIZE.
			if ((this.imagePath == null) || (this.thumbPath == null))
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo image param is null");
				return null;
			}
			ImageObject imgObj = new ImageObject();
			imgObj.setImageObject(getBitmapFromPath(this.imagePath, false));

			imgObj.setThumbImage(getBitmapFromPath(this.thumbPath, true));
			return imgObj;
		}

		// 文字
		private TextObject getTextObj()
		{
			// Only description is used for plain text; title and the other fields are ignored for
			// this type.
			if (this.description == null)
			{
				ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo text param is null");
				return null;
			}

			TextObject textObject = new TextObject();
			textObject.text = this.description;
			return textObject;
		}

		private BaseMediaObject createMediaObject()
		{
			// A type with no matching case returns null; if setContentType was not called,
			// contentType still holds SHARE_CONTENT_TYPE_DEFAULT.
			switch (this.contentType)
			{
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT:
				return getTextObj();
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE:
				return getImageObj();
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_WEB:
				return getWebpageObj();
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_MUSICE:
				return getMusicObj();
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VOICE:
				return getVoiceObj();
			case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO:
				return getVideoObj();
			}
			return null;
		}

		public Builder commit()
		{
			BaseMediaObject obj = createMediaObject();
			ZLThirdLogUtil.logE("ZLThirdSDKWeiboShareInfo "+this.contentType+","+obj);
			// The result is stored even when null, so the key is still present and the message
			// getters will set that field to null.
			this.mediaMap.put(this.contentType, obj);

			// Clearing after storing means each commit needs its fields set again, even ones
			// shared with the previous type such as description.
			clear();
			return this;
		}

		public ZLThirdSDKWeiboShareInfo creat()
		{
			// Can be called more than once; every info created this way shares the same map.
			ZLThirdSDKWeiboShareInfo si = new ZLThirdSDKWeiboShareInfo();
			si.setWeiboMessages(this.mediaMap);
			return si;
		}
	}
}
