/*
 * Stand-in for the Zego live streaming SDK's ZegoAVKit (a streaming device and server, not rebuilt
 * here): only the members the project calls. It keeps what the calls set up (callback, channel,
 * played and published stream), answers loginChannel with success asynchronously on the main
 * looper, and records every call. The stream server's answers are given by a run through the
 * report* methods (play/publish success, stop or quality, a new video size), sent to the callback.
 */
package com.zego.zegoavkit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoCameraCaptureRotation;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoFilter;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoVideoViewMode;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZegoAVKit {
    private static ZegoAVKit current;
    private final List<String> calls = new ArrayList<String>();
    private ZegoLiveCallback callback;
    private String channel;
    private String playStreamId;
    private String publishStreamId;

    /** The kit initialised last and not uninitialised since, or null. */
    public static ZegoAVKit current() {
        return current;
    }

    /** The calls made so far, e.g. "enableTorch(true)"; a view argument is shown by its class name. */
    public List<String> calls() {
        return new ArrayList<String>(calls);
    }

    private void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i] instanceof View ? args[i].getClass().getSimpleName() : args[i];
            line.append(i == 0 ? "" : ", ").append(arg);
        }
        calls.add(line.append(')').toString());
    }

    public void setBusinessType(int type) {
        record("setBusinessType", type);
    }

    public void init(long appID, byte[] appSign, Context context) {
        record("init", appID, appSign.length);
        current = this;
    }

    public void setAVConfig(ZegoAvConfig config) {
        record("setAVConfig");
    }

    public void setZegoLiveCallback(ZegoLiveCallback liveCallback) {
        record("setZegoLiveCallback");
        callback = liveCallback;
    }

    public void setTestEnv(boolean testEnv) {
        record("setTestEnv", testEnv);
    }

    public void setLogLevel(Context context, int level, String logPath) {
        record("setLogLevel", level, logPath);
    }

    public void loginChannel(ZegoUser user, final String channelID) {
        record("loginChannel", user.getUserID(), user.getUserName(), channelID);
        channel = channelID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginChannel(channelID, 0);
                }
            }
        });
    }

    public void logoutChannel() {
        record("logoutChannel");
        channel = null;
    }

    public void setRemoteViewMode(ZegoRemoteViewIndex index, ZegoVideoViewMode mode) {
        record("setRemoteViewMode", index, mode);
    }

    public void setRemoteView(ZegoRemoteViewIndex index, View view) {
        record("setRemoteView", index, view);
    }

    public void startPlayStream(String streamID, ZegoRemoteViewIndex index) {
        record("startPlayStream", streamID, index);
        playStreamId = streamID;
    }

    public void stopPlayStream(String streamID) {
        record("stopPlayStream", streamID);
        playStreamId = null;
    }

    public void setLocalView(View view) {
        record("setLocalView", view);
    }

    public void setLocalViewMode(ZegoVideoViewMode mode) {
        record("setLocalViewMode", mode);
    }

    public void startPreview() {
        record("startPreview");
    }

    public void stopPreview() {
        record("stopPreview");
    }

    public void startPublish(String title, String streamID) {
        record("startPublish", title, streamID);
        publishStreamId = streamID;
    }

    public void stopPublish() {
        record("stopPublish");
        publishStreamId = null;
    }

    public void setDisplayRotation(ZegoCameraCaptureRotation rotation) {
        record("setDisplayRotation", rotation);
    }

    public void setAppOrientation(int orientation) {
        record("setAppOrientation", orientation);
    }

    public void setFilter(ZegoFilter filter) {
        record("setFilter", filter);
    }

    public void enableBeautifying(int feature) {
        record("enableBeautifying", feature);
    }

    public void setPolishFactor(float factor) {
        record("setPolishFactor", factor);
    }

    public void setPolishStep(float step) {
        record("setPolishStep", step);
    }

    public void setWhitenFactor(float factor) {
        record("setWhitenFactor", factor);
    }

    public void enableNoiseSuppress(boolean enable) {
        record("enableNoiseSuppress", enable);
    }

    public void enableAudioRecord(boolean enable) {
        record("enableAudioRecord", enable);
    }

    public void enableAux(boolean enable) {
        record("enableAux", enable);
    }

    public void enableCamera(boolean enable) {
        record("enableCamera", enable);
    }

    public void enableSpeaker(boolean enable) {
        record("enableSpeaker", enable);
    }

    public void enableTorch(boolean enable) {
        record("enableTorch", enable);
    }

    public void setFrontCam(boolean front) {
        record("setFrontCam", front);
    }

    public void enableMic(boolean enable) {
        record("enableMic", enable);
    }

    public void unInit() {
        record("unInit");
        callback = null;
        if (current == this) {
            current = null;
        }
    }

    /** The server reports that the stream being played has started. */
    public void reportPlaySucc() {
        callback.onPlaySucc(playStreamId, channel);
    }

    /** The server reports that the stream being played has stopped, with errorCode. */
    public void reportPlayStop(int errorCode) {
        callback.onPlayStop(errorCode, playStreamId, channel);
    }

    /** The server reports that the published stream is live. */
    public void reportPublishSucc() {
        callback.onPublishSucc(publishStreamId, channel, new HashMap());
    }

    /** The server reports that publishing has stopped, with errorCode. */
    public void reportPublishStop(int errorCode) {
        callback.onPublishStop(errorCode, publishStreamId, channel);
    }

    /** The server reports the quality of the stream being played. */
    public void reportPlayQuality(int quality, double videoFPS, double videoBitrate) {
        callback.onPlayQualityUpdate(playStreamId, quality, videoFPS, videoBitrate);
    }

    /** The server reports the quality of the published stream. */
    public void reportPublishQuality(int quality, double videoFPS, double videoBitrate) {
        callback.onPublishQulityUpdate(publishStreamId, quality, videoFPS, videoBitrate);
    }

    /** The played stream's video size changed. */
    public void reportVideoSize(int width, int height) {
        callback.onVideoSizeChanged(playStreamId, width, height);
    }
}
