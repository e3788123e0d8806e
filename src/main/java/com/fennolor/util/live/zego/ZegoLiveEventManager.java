/*
 * Receives every event from the live-streaming SDK as its single ZegoLiveCallback, logs the event
 * with its arguments, and forwards it to the one ZegoCallbackBase registered under that event's
 * CallbackType key. Each handler reads only its own key, casts the stored value and calls the
 * method of the same name with the arguments unchanged. An event with no registered handler, or
 * arriving before any registration, is logged and then dropped. Handlers are attached through
 * registerCallback, which fills the map that all the handlers share, so listeners can come and go
 * without resetting the SDK callback.
 */
package com.fennolor.util.live.zego;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.fennolor.util.live.LiveConstant.ZegoConstant.CallbackType;
import com.fennolor.util.live.LiveLogUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 一个管理类，包含所有LiveEvent的处理，需要监听事件的地方都可以使用该类，从而回避繁琐的SetCallback过程
 */
public class ZegoLiveEventManager implements ZegoLiveCallback {
    /**
     * Keys are the CallbackType slot numbers 1 to 13, one per callback below. Values are cast to
     * ZegoCallbackBase on read. The map stays null until the first registerCallback, so every
     * handler checks for null before dispatching.
     */
    private Map mCallbackMap;

    /**
     * The SDK asks for auxiliary data of the given length; the registered handler is told the
     * length, but nothing it produces reaches the SDK.
     */
    @Override
    public AuxData onAuxCallback(int dataLength) {
        LiveLogUtil.LogI("onAuxCallback:i="+dataLength);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onAuxCallback);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onAuxCallback(dataLength);
            }
        }
        // Null goes back to the SDK in every case, whether or not a handler ran.
        return null;
    }

    /**
     * Capture size is passed through as reported, with no orientation swap or scaling.
     */
    @Override
    public void onCaptureVideoSize(int width, int height) {
        LiveLogUtil.LogI("onCaptureVideoSize:width="+width+",height="+height);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onCaptureVideoSize);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onCaptureVideoSize(width,height);
            }
        }
    }

    /**
     * The error code is forwarded untouched, so the registered handler decides how to treat each
     * code.
     */
    @Override
    public void onLoginChannel(String channelID, int errorCode) {
        LiveLogUtil.LogI("onLoginChannel: channel="+channelID +",retCode="+errorCode);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onLoginChannel);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onLoginChannel(channelID,errorCode);
            }
        }
    }

    /**
     * The info map is logged through its toString and then passed as the same reference, so the
     * handler sees exactly what the SDK sent.
     */
    @Override
    public void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap info) {
        LiveLogUtil.LogI("onMixStreamConfigUpdate:i="+errorCode+",s="+mixStreamID+",hashMap="+info);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onMixStreamConfigUpdate);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onMixStreamConfigUpdate(errorCode,mixStreamID,info);
            }
        }
    }

    /**
     * Quality, frame rate and bitrate come from the SDK for one played stream and go to a single
     * handler; units are whatever the SDK reports.
     */
    @Override
    public void onPlayQualityUpdate(String streamID, int quality, double videoFPS, double videoBitrate) {
        LiveLogUtil.LogI("onPlayQualityUpdate:streamID="+streamID+",quality="+quality+",videoFPS="+videoFPS+",videoBitrate="+videoBitrate);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onPlayQualityUpdate);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onPlayQualityUpdate(streamID,quality,videoFPS,videoBitrate);
            }
        }
    }

    /**
     * A stop carries the stream and channel it ended on, so a handler can tell which of several
     * played streams stopped.
     */
    @Override
    public void onPlayStop(int errorCode, String streamID, String liveChannel) {
        LiveLogUtil.LogI("onPlayStop:retCode="+errorCode+",streamID="+streamID+",liveChannel="+liveChannel);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onPlayStop);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onPlayStop(errorCode,streamID,liveChannel);
            }
        }
    }

    /**
     * Play success carries no error code; failure arrives instead through onPlayStop.
     */
    @Override
    public void onPlaySucc(String streamID, String liveChannel) {
        LiveLogUtil.LogI("onPlaySucc:streamID="+streamID+",liveChannel="+liveChannel);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onPlaySucc);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onPlaySucc(streamID,liveChannel);
            }
        }
    }

    /**
     * The method name is spelled as the SDK interface defines it, and the CallbackType key is
     * looked up under that same spelling.
     */
    @Override
    public void onPublishQulityUpdate(String streamID, int quality, double videoFPS, double videoBitrate) {
        LiveLogUtil.LogI("onPublishQulityUpdate:streamID="+streamID+",quality="+quality+",videoFPS="+videoFPS+",videoBritrate="+videoBitrate);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onPublishQulityUpdate);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onPublishQulityUpdate(streamID,quality,videoFPS,videoBitrate);
            }
        }
    }

    @Override
    public void onPublishStop(int errorCode, String streamID, String liveChannel) {
        // This log line has no field labels, unlike the others; the order is error code, stream,
        // channel.
        LiveLogUtil.LogI("onPublishStop:"+errorCode+","+streamID+","+liveChannel);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onPublishStop);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onPublishStop(errorCode,streamID,liveChannel);
            }
        }
    }

    /**
     * The info map is forwarded as received, for the handler to read whatever publish details the
     * SDK put in it.
     */
    @Override
    public void onPublishSucc(String streamID, String liveChannel, HashMap info) {
        LiveLogUtil.LogI("onPublishSucc:streamID"+ streamID + ",liveChannel-" + liveChannel + ",info-" + info);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onPublishSucc);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onPublishSucc(streamID,liveChannel,info);
            }
        }
    }

    /**
     * The bitmap is handed over as received; this class keeps no reference to it after the call.
     */
    @Override
    public void onTakeLocalViewSnapshot(Bitmap bitmap) {
        LiveLogUtil.LogI("onTakeLocalViewSnapshot:bitmap="+bitmap);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onTakeLocalViewSnapshot);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onTakeLocalViewSnapshot(bitmap);
            }
        }
    }

    /**
     * The remote view index tells the handler which remote view the snapshot came from.
     */
    @Override
    public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {
        LiveLogUtil.LogI("onTakeRemoteViewSnapshot:bitmap="+bitmap+",zegoRemoteViewIndex="+zegoRemoteViewIndex);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onTakeRemoteViewSnapshot);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onTakeRemoteViewSnapshot(bitmap,zegoRemoteViewIndex);
            }
        }
    }

    /**
     * Width and height here belong to a remote stream named by streamID, unlike
     * onCaptureVideoSize, which reports the local capture.
     */
    @Override
    public void onVideoSizeChanged(String streamID, int width, int height) {
        LiveLogUtil.LogI("onVideoSizeChanged:streamID="+streamID+",width="+width+",height="+height);
        if (mCallbackMap !=null){
            ZegoCallbackBase zegoCallbackBase= (ZegoCallbackBase) mCallbackMap.get(CallbackType.onVideoSizeChanged);
            if (zegoCallbackBase != null) {
                zegoCallbackBase.onVideoSizeChanged(streamID,width,height);
            }
        }
    }

    // ---------------------- utils ----------------------------------

    public void registerCallback(int index,ZegoCallbackBase zegoCallbackBase){
        // index must be the CallbackType of the event, the slot its handler reads. Other indexes
        // are stored but never read. The int is boxed to Integer, which equals the boxed constant
        // used in get.
        if(null == mCallbackMap)
            mCallbackMap = new HashMap();

        // A second registration under the same index replaces the first, so each event has at most
        // one listener; registering null sends that event back to log-only handling.
        mCallbackMap.put(index,zegoCallbackBase);
    }
}
