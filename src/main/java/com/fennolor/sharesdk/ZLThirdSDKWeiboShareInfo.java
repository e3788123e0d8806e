package com.fennolor.sharesdk;

import android.app.Activity;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.HashMap;

/**
 * Share info for the platform numbered 1003; the Builder fills the map that the getters below
 * read.
 */
public class ZLThirdSDKWeiboShareInfo extends ZLThirdSDKShareInfo {
	
	private static final String TAG_HEAD = "ZLThirdSDKWeiboShareInfo ";
	
	private HashMap mMediaMap = null;
	
	public ZLThirdSDKWeiboShareInfo()
	{
	}

	@Override
	public int getType() {
		return 2003;
	}

	@Override
	public int getPlatform() {
		return 1003;
	}
	
	@Override
	public void share(Activity activity, ZLThirdSDKShareCallback callback) {
		// If the registered SDK for 1003 reports another type, the share is dropped without a
		// callback.
		ZLThirdSDKBase sdk = ZLThirdParty.getInstance().getThirdSDK(1003);
		if(sdk != null && sdk.getType() != 1003)
		{
			return;
		}
		ZLThirdSDKWeibo weiboSDK = (ZLThirdSDKWeibo) sdk;
		if(weiboSDK==null)
		{
			ZLThirdLogUtil.logE(TAG_HEAD+"weiboSDK is null");
			return;
		}
		
		sdk.share(activity, this, callback);
	}
	
	/**
	 * Keeps the Builder's map itself, so commits made after creat() still show up here.
	 */
	public void setWeiboMessages(HashMap media_map) {
		this.mMediaMap = media_map;
	}
	
	// Later entries override the media object set by earlier ones
	public WeiboMessage getSingleMessage() {
		 WeiboMessage weiboMessage = new WeiboMessage();
		 
		 if(mMediaMap.containsKey(3005)) 
		{
			 weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3005);
		}
		if(mMediaMap.containsKey(3002)) 
		{
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3002);
		}
		if(mMediaMap.containsKey(3007)) 
		{
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3007);
		}
		if(mMediaMap.containsKey(3001)) 
		{
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3001);
		}
		if(mMediaMap.containsKey(3004)) 
		{
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3004);
		}
		if(mMediaMap.containsKey(3006)) 
		{
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3006);
		}
		return weiboMessage;
	}

	/**
	 * Text and image fill their own slots. Among 3007, 3001, 3004 and 3006 the last one present
	 * wins, so 3006 takes precedence. The map must be set first, and an entry may be null.
	 */
	public WeiboMultiMessage getMultiMessage() {
		 WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		 
		if(mMediaMap.containsKey(3005)) {
		    weiboMessage.textObject = (TextObject)mMediaMap.get(3005);
		}
		if(mMediaMap.containsKey(3002)) {
			weiboMessage.imageObject = (ImageObject)mMediaMap.get(3002);
		}
		if(mMediaMap.containsKey(3007)) {
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3007);
		}
		if(mMediaMap.containsKey(3001)) {
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3001);
		}
		if(mMediaMap.containsKey(3004)) {
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3004);
		}
		if(mMediaMap.containsKey(3006)) {
			weiboMessage.mediaObject = (BaseMediaObject)mMediaMap.get(3006);
		}
		return weiboMessage;
	}
}
