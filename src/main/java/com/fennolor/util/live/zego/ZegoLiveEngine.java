/*
 * Wraps the ZegoAVKit SDK behind LiveEngineInterface for one playing or publishing session. init
 * must run first. It builds the kit, applies a high-level AV config and hands the kit a single
 * ZegoLiveEventManager as its callback. startPlay and startPublish log into a channel and register
 * an anonymous listener. That listener's onLoginChannel starts the stream, and its other handlers
 * forward events to mLiveCallback and update mLiveState. stopPlay, stopPublish and destroy release
 * views and the session. setProperty maps string keys and values onto kit settings and records
 * accepted pairs for getProperty.
 */
package com.fennolor.util.live.zego;

import android.app.Activity;
import android.view.Surface;
import android.view.View;

import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoCameraCaptureRotation;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoFilter;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoVideoViewMode;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.entity.ZegoUser;
import com.fennolor.util.live.LiveCallback;
import com.fennolor.util.live.LiveConstant.Common.LiveState;
import com.fennolor.util.live.LiveConstant.ZegoConstant.BussinessType;
import com.fennolor.util.live.LiveConstant.ZegoConstant.CallbackType;
import com.fennolor.util.live.LiveDigitUtil;
import com.fennolor.util.live.LiveEngineInterface;
import com.fennolor.util.live.LiveLogUtil;
import com.fennolor.util.live.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveEngine implements LiveEngineInterface {
	
	/**
	 * Null until init gets past the appKey decoding, and null again after destroy. Most methods
	 * check it before use.
	 */
	ZegoAVKit mZegoAVKit;
    private ZegoAvConfig mZegoAvConfig;
    /**
     * Holds the key/value pairs accepted by setProperty, which getProperty reads back.
     */
    private Map mZegoInfo;
    private Activity mActivity;
    /**
     * The one callback object set on the kit. The start methods register their listeners with it,
     * one registration per CallbackType.
     */
    private ZegoLiveEventManager mZegoLiveEventManager;
    LiveCallback mLiveCallback;
    /**
     * Values assigned in this class are none, started_playing, play_succ, play_failed,
     * started_publishing, publish_succ and publish_failed. getLiveState returns the current one.
     */
    int mLiveState = LiveState.none;//0:stop,1 start play,2 start publish
    /**
     * Set together with mCurrentPlayRemoteIndex only by startPlay's login handler, so that
     * stopPlay knows which stream and remote view to release. Both are null when nothing is
     * playing.
     */
    String mCurrentPlayStreamId;
    ZegoRemoteViewIndex mCurrentPlayRemoteIndex;
    
    @Override
	public void init(Activity activity,String appId,String appKey){
        // A non-numeric appId makes Long.parseLong throw NumberFormatException out of init. Only
        // the appKey decoding below is caught.
        long appIdNumber = Long.parseLong(appId);
        byte[] appSign;
        try {
            appSign = LiveDigitUtil.hexStringToBytes(appKey);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mActivity = activity;
        mZegoAVKit = new ZegoAVKit();
        mZegoAVKit.setBusinessType(BussinessType.single_publish);
        mZegoAVKit.init(appIdNumber, appSign, activity);
        mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.High);
        mZegoAVKit.setAVConfig(mZegoAvConfig);
        mZegoInfo = new HashMap();
        mZegoLiveEventManager = new ZegoLiveEventManager();
    	// From here on, every SDK event reaches listeners only through this manager's
    	// registrations.
    	mZegoAVKit.setZegoLiveCallback(mZegoLiveEventManager);
	}
	
    /**
     * Limits used by these four checks: user names and user ids allow up to 255 characters,
     * channel ids 64 and stream ids 128. Null and empty strings fail. For example, a 65-character
     * channel id is rejected.
     */
    private boolean checkUserNameValid(String userName){
        return userName != null && !(userName.equals("")) && (userName.length() <= 255);
    }
    
    private boolean checkUserIdValid(String userId){
        return userId != null && !(userId.equals("")) && (userId.length() <= 255);
    }
    
    private boolean checkChannelIdValid(String channelId){
        return channelId != null && !(channelId.equals("")) && (channelId.length() <= 64);
    }
    
    final boolean  checkStreamIdValid(String streamId){
        return streamId != null && !(streamId.equals("")) && (streamId.length() <= 128);
    }
    
    @Override
	public void setDebugMode(boolean open) {
        LiveLogUtil.LogI("setDebugMode:"+open);
        if(open){
        	if(mZegoAVKit == null ||null == mActivity){
        		return;
        	}
        	LiveLogUtil.LogI("------------------TestEnv--------------");
        	mZegoAVKit.setTestEnv(true);
        	mZegoAVKit.setLogLevel(mActivity, 4, null);
        }else{

        	if(mZegoAVKit == null |null == mActivity){
        		return;
        	}
        	LiveLogUtil.LogI("------------------ReleaseEnv------------");
        	mZegoAVKit.setTestEnv(false);
        	mZegoAVKit.setLogLevel(mActivity, 1, null);
        }
    }
	
	@Override
	public void setLiveCallback(LiveCallback callback) {
		mLiveCallback = callback;
		
	}
	
	@Override
	public void startPlay(String channelId, final String playStreamId,final View renderView) {
		// Identity comes from UserInfoManager, not the parameters. channelId and playStreamId are
		// passed on without being validated here.
		final String userName = UserInfoManager.getInstance().getUserName();
		final String userId = UserInfoManager.getInstance().getUserId();
        if(!checkUserNameValid(userName)) {
            LiveLogUtil.LogE("startPlay error:userName <" + userName + "> is invalid");
            return;
        }

        if(!checkUserIdValid(userId)) {
            LiveLogUtil.LogE("startPlay error:userId <" + userId + "> is invalid");
            return;
        }
        
        if (null == mActivity) {
        	LiveLogUtil.LogE("startPlay error:init failed");
            return;
		}
        // Applies the current screen rotation to the kit before logging in.
        setTextureViewOrientation(mActivity.getWindowManager().getDefaultDisplay().getRotation());
        // Set as soon as login is requested, before any success is known.
        mLiveState = LiveState.started_playing;
        final ZegoUser user = new ZegoUser(userId, userName);
        mZegoAVKit.loginChannel(user, channelId);
        // Playback starts only in this listener's onLoginChannel, once a login result with
        // errorCode 0 arrives. Any other code leaves nothing playing and mLiveState at
        // started_playing.
        ZegoCallbackBase zegoLiveEventListener = new ZegoCallbackBase(){
        	
        	 @Override
        	 public void onLoginChannel(String channelId, int errorCode) {
                 if (errorCode == 0){
                     if (mZegoAVKit != null) {
                         // getFreeRemoteViewIndex returns 0, so this always resolves to
                         // ZegoRemoteViewIndex.First.
                         int index = getFreeRemoteViewIndex();
                         ZegoRemoteViewIndex remoteViewIndex = getZegoRemoteViewIndex(index);
                         if (remoteViewIndex != null) {
                             mZegoAVKit.setRemoteViewMode(remoteViewIndex, ZegoVideoViewMode.ScaleAspectFill);
                             mZegoAVKit.setRemoteView(remoteViewIndex, renderView);
                             mZegoAVKit.startPlayStream(playStreamId, remoteViewIndex);
                             // Recording the index and stream id here is what lets stopPlay
                             // release them. If login never succeeds, both stay null and stopPlay
                             // makes no SDK calls, logoutChannel included.
                             mCurrentPlayRemoteIndex = remoteViewIndex;
                             mCurrentPlayStreamId = playStreamId;
                         }
                     }
                 }
             }

			@Override
			public void onPlayStop(int stateCode, String streamId, String liveChannel) {
				super.onPlayStop(stateCode, streamId, liveChannel);
				if(mLiveCallback!= null){
					mLiveCallback.onPlayStop(stateCode, streamId, liveChannel);
				}
				// Every stop event sets play_failed, whatever its stateCode.
				mLiveState = LiveState.play_failed;
			}

			@Override
			public void onPlaySucc(String streamId, String liveChannel) {
				super.onPlaySucc(streamId, liveChannel);
				if (mLiveCallback!=null) {
					// Passes the playStreamId captured by startPlay rather than the streamId
					// carried by the event.
					mLiveCallback.onPlaySucc(playStreamId, liveChannel);
				}
				mLiveState = LiveState.play_succ;
			}

			@Override
			public void onVideoSizeChanged(String streamId, int width, int height) {
				super.onVideoSizeChanged(streamId, width, height);
				if (mLiveCallback!=null) {
					mLiveCallback.onVideoSizeChanged(streamId, width, height);
				}
			}

			@Override
			public void onPlayQualityUpdate(String streamId, int quality, double videoFps, double videoBitrate) {
				super.onPlayQualityUpdate(streamId, quality, videoFps, videoBitrate);
				if (mLiveCallback!=null) {
					mLiveCallback.onPlayQualityUpdate(streamId, quality, videoFps, videoBitrate);
				}
			}
        	 
         };
        // The same listener is registered under each of the five play event types it overrides.
        // Publish events are never registered for it.
        mZegoLiveEventManager.registerCallback(CallbackType.onLoginChannel, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onPlayQualityUpdate, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onPlayStop, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onPlaySucc, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onVideoSizeChanged, zegoLiveEventListener);
        
	}
	
	/**
	 * Always 0, so getZegoRemoteViewIndex maps it to First.
	 */
	final int getFreeRemoteViewIndex(){
        return 0;
    }
	
	/**
	 * Maps 0, 1 and 2 to First, Second and Third. Any other index gives null, which makes
	 * startPlay's login handler skip playback.
	 */
	final ZegoRemoteViewIndex getZegoRemoteViewIndex(int index){
        switch (index){
            case 0:
                return ZegoRemoteViewIndex.First;
            case 1:
                return ZegoRemoteViewIndex.Second;
            case 2:
                return ZegoRemoteViewIndex.Third;
            default:
                return null;
        }
    }
	
	@Override
	public void startPublish(View renderView) {
		if(mZegoAVKit==null||renderView==null){
			return ;
		}
		// The preview starts before the user and channel checks below, so if a check fails the
		// local preview keeps running without a login.
		setTextureViewOrientation(mActivity.getWindowManager().getDefaultDisplay().getRotation());
        mZegoAVKit.setLocalView(renderView);
        mZegoAVKit.setLocalViewMode(ZegoVideoViewMode.ScaleAspectFill);
        mZegoAVKit.startPreview();
        
        final String userName = UserInfoManager.getInstance().getUserName();
		final String userId = UserInfoManager.getInstance().getUserId();
		// Channel, and later title and stream id, all come from UserInfoManager.
		// checkChannelIdValid caps the channel at 64 characters.
		final String channelId = UserInfoManager.getInstance().getPublishChannel();
        if(!checkUserNameValid(userName)) {
            LiveLogUtil.LogE("startPublish error:userName <" + userName + "> is invalid");
            return;
        }

        if(!checkUserIdValid(userId)) {
            LiveLogUtil.LogE("startPublish error:userId <" + userId + "> is invalid");
            return;
        }
        
        if(!checkChannelIdValid(channelId)) {
            LiveLogUtil.LogE("startPublish error:channel <" + channelId + "> is invalid");
            return;
        }
        
        if (null == mActivity) {
        	LiveLogUtil.LogE("startPublish error:init failed");
            return;
		}
        mLiveState = LiveState.started_publishing;
        final ZegoUser user = new ZegoUser(userId, userName);
        mZegoAVKit.loginChannel(user, channelId);
        ZegoCallbackBase zegoLiveEventListener = new ZegoCallbackBase(){
        	@Override
        	public void onLoginChannel(String channelId, int errorCode) {
        		// Publishing begins only after a successful login. Title and stream id are read at
        		// this moment, so UserInfoManager values changed between startPublish and login
        		// are the ones used.
        		if(errorCode == 0){
        			String title = UserInfoManager.getInstance().getPublishTitle();
        			String streamId = UserInfoManager.getInstance().getPublishStreamId();
        			 if(!checkStreamIdValid(streamId)) {
        		            LiveLogUtil.LogE("channel <" + streamId + "> is invalid");
        		        }
        			mZegoAVKit.startPublish(title, streamId);
        		}
        	}
        	
   		 	@Override
   		 	public void onPublishStop(int stateCode, String streamId, String liveChannel) {
				super.onPublishStop(stateCode, streamId, liveChannel);
				if(mLiveCallback!=null){
					mLiveCallback.onPublishStop(stateCode, streamId, liveChannel);
				}
				// Every publish stop sets publish_failed, whatever its stateCode.
				mLiveState = LiveState.publish_failed;
			}

			@Override
			public void onPublishSucc(String streamId, String liveChannel, HashMap info) {
				super.onPublishSucc(streamId, liveChannel, info);
				if(mLiveCallback!=null){
					// The info map is passed on as its toString text, or as "" when it is null.
					mLiveCallback.onPublishSucc(streamId, liveChannel, info == null ? "" : info.toString());
				}
				mLiveState = LiveState.publish_succ;
			}

			@Override
			public void onPublishQulityUpdate(String streamId, int quality, double videoFps, double videoBitrate) {
				super.onPublishQulityUpdate(streamId, quality, videoFps, videoBitrate);
				if(mLiveCallback!=null){
					mLiveCallback.onPublishQulityUpdate(streamId, quality, videoFps, videoBitrate);
				}
			}
   		 
          };
        // Registers the listener under the four publish event types it overrides.
        mZegoLiveEventManager.registerCallback(CallbackType.onLoginChannel, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onPublishQulityUpdate, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onPublishSucc, zegoLiveEventListener);
        mZegoLiveEventManager.registerCallback(CallbackType.onPublishStop, zegoLiveEventListener);
              
	}
	
	@Override
	public void stopPlay() {
		// The state resets to none unconditionally. The SDK calls run only if startPlay's login
		// handler recorded a stream: stop the stream, detach the remote view, clear both fields,
		// then log out.
		mLiveState = LiveState.none;
		if (mCurrentPlayRemoteIndex != null && mCurrentPlayStreamId != null) {
			mZegoAVKit.stopPlayStream(mCurrentPlayStreamId);
	        mZegoAVKit.setRemoteView(mCurrentPlayRemoteIndex, null);
	        mCurrentPlayStreamId = null;
	        mCurrentPlayRemoteIndex = null;
	        mZegoAVKit.logoutChannel();
		}
		
	}
	
	@Override
	public void stopPublish() {
		// Stops the preview and the publish, detaches the local view and logs out. After destroy
		// only the state reset happens.
		mLiveState = LiveState.none;
		if (mZegoAVKit!=null) {
			mZegoAVKit.stopPreview();
			mZegoAVKit.stopPublish();
	        mZegoAVKit.setLocalView(null);
	        mZegoAVKit.logoutChannel();
		}
	}
	
	private void setTextureViewOrientation(int orientation) {
        // Maps Surface rotation constants to the kit's capture rotation, for example
        // Surface.ROTATION_90 gives Rotate_90. Any other value skips setDisplayRotation.
        // setAppOrientation always receives the raw value.
        switch (orientation) {
            case Surface.ROTATION_0:
                mZegoAVKit.setDisplayRotation(ZegoCameraCaptureRotation.Rotate_0);
                break;
            case Surface.ROTATION_90:
                mZegoAVKit.setDisplayRotation( ZegoCameraCaptureRotation.Rotate_90);
                break;
            case Surface.ROTATION_180:
                mZegoAVKit.setDisplayRotation( ZegoCameraCaptureRotation.Rotate_180);
                break;
            case Surface.ROTATION_270:
                mZegoAVKit.setDisplayRotation(ZegoCameraCaptureRotation.Rotate_270);
                break;
        }
        mZegoAVKit.setAppOrientation(orientation);
    }
	
	/**
	 * "none" and every name that matches no branch give ZegoFilter.None. setProperty never passes
	 * null here, because it returns early on a null value.
	 */
	private ZegoFilter getZegoFilter(String filterName) {
        if (filterName.equals("none")) {
            return ZegoFilter.None;
        } else if(filterName.equals("")) {
            return ZegoFilter.Lomo;
        } else if(filterName.equals("")) {
            return ZegoFilter.BlackWhite;
        } else if(filterName.equals("")) {
            return ZegoFilter.OldStyle;
        } else if(filterName.equals("")) {
            return ZegoFilter.Gothic;
        } else if(filterName.equals("")) {
            return ZegoFilter.SharpColor;
        } else if(filterName.equals("")) {
            return ZegoFilter.Fade;
        } else if(filterName.equals("")) {
            return ZegoFilter.Wine;
        }else if(filterName.equals("")) {
            return ZegoFilter.Lime;
        } else if(filterName.equals("")) {
            return ZegoFilter.Romantic;
        }else if(filterName.equals("")) {
            return ZegoFilter.Halo;
        }else if(filterName.equals("")) {
            return ZegoFilter.Blue;
        }else if(filterName.equals("")) {
            return ZegoFilter.Illusion;
        }else if(filterName.equals("")) {
            return ZegoFilter.Dark;
        }else {
        	return ZegoFilter.None;
        }
    }
	
	// beauty flags: 1 polish, 2 whiten, 4 skin whiten
	private int getZegoBeauty(String beautyName) {
        if (beautyName.equals("none")) {
            return 0;
        } else if(beautyName.equals("polish")) {
            return 1;
        } else if(beautyName.equals("whiten")) {
            return 2;
        } else if(beautyName.equals("polishAndWithen")) {
            return 3;
        } else if(beautyName.equals("polishAndSkinWhiten")) {
            return 5;
        } else {
        	return 0;
        }
    }
    
	@Override
	public int getLiveState() {
		return mLiveState;
	}
	
	@Override
	public void destroy() {
		if (mZegoAVKit != null) {
			mZegoAVKit.unInit();
			mZegoAVKit = null;
		}
		mActivity = null;
		mCurrentPlayStreamId = null;
		mCurrentPlayRemoteIndex = null;
	}
	
	@Override
	public String getProperty(String key) {
		if(mZegoInfo != null){
			return (String) mZegoInfo.get(key);
		}else{
			return null;
		}
	}
	
	@Override
	public void setProperty(String key, String value) {
		// Null and empty keys and null values return before anything is applied or stored.
		if(mZegoInfo == null){
			mZegoInfo = new HashMap();
		}
		if(key==null||value==null||key.equals("")||key.equals("")){
			return ;
		}
		// An unrecognised rotation string changes nothing, but the pair is still stored at the
		// end.
		if (key.equals("setTextureViewOrientation")) {
			if(mZegoAVKit!=null){
				if (value.equals("rotation_0")) {
					setTextureViewOrientation(Surface.ROTATION_0);
				}else if (value.equals("rotation_90")) {
					setTextureViewOrientation(Surface.ROTATION_90);
				}else if (value.equals("rotation_180")) {
					setTextureViewOrientation(Surface.ROTATION_180);
				}else if (value.equals("rotation_270")) {
					setTextureViewOrientation(Surface.ROTATION_270);
				}
			}
		}else if(key.equals("setFilter")){
			if(mZegoAVKit!=null){
				mZegoAVKit.setFilter(getZegoFilter(value));
			}
		}else if(key.equals("enableBeautifying")){
			if(mZegoAVKit!=null){
				mZegoAVKit.enableBeautifying(getZegoBeauty(value));
			}
		}else if(key.equals("setPolishFactor")){
			// These three keys parse value as a float. A parse failure is printed and skipped, and
			// the pair is still stored.
			try {
				mZegoAVKit.setPolishFactor(Float.parseFloat(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(key.equals("setPolishStep")){
			try {
				mZegoAVKit.setPolishStep(Float.parseFloat(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(key.equals("setWhitenFactor")){
			try {
				mZegoAVKit.setWhitenFactor(Float.parseFloat(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(key.equals("enableNoiseSuppress")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableNoiseSuppress(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableNoiseSuppress(false);
				}
			}
		}else if(key.equals("enableAudioRecord")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableAudioRecord(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableAudioRecord(false);
				}
			}
		}else if(key.equals("enableAux")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableAux(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableAux(false);
				}
			}
		}else if(key.equals("enableCamera")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableCamera(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableCamera(false);
				}
			}
		}else if(key.equals("enableSpeaker")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableSpeaker(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableSpeaker(false);
				}
			}
		}else if(key.equals("enableTorch")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableTorch(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableTorch(false);
				}
			}
		}else if(key.equals("setFrontCam")){
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.setFrontCam(true);
				}else if(value.equals("false")){
					mZegoAVKit.setFrontCam(false);
				}
			}
		}else if(key.equals("enableMic")){
			// enableMic also switches audio recording, so "false" turns off both audio recording
			// and the mic.
			if(mZegoAVKit!=null){
				if(value.equals("true")){
					mZegoAVKit.enableAudioRecord(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableAudioRecord(false);
				}
				if(value.equals("true")){
					mZegoAVKit.enableMic(true);
				}else if(value.equals("false")){
					mZegoAVKit.enableMic(false);
				}
			}
		}else {
			// Unknown keys return before the put, so getProperty never returns a value for them.
			System.out.println("set Property Error:"+key+" not be accepted");
			return ;
		}
		// The pair is stored once its key matched a branch, even when the kit was null and nothing
		// was applied.
		mZegoInfo.put(key, value);
	}

	
}
