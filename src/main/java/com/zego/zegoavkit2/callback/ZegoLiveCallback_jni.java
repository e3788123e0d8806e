/*
 * Declares the callbacks that native code invokes on the Java side: play and publish results,
 * stream-mix updates, video size and quality reports, view snapshots, room login, auxiliary data
 * requests and captured audio. Beyond the public live callback set, it adds the audio callback and
 * three methods that deal in input buffers identified by an int index.
 */
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * jni 层回调到 java 层的接口
 */
public interface ZegoLiveCallback_jni {

    /**
     * Audio bytes arrive together with their length, sample rate and channel count.
     */
    void onAudioRecordCallback(byte[] data, int len, int sampleRate, int numChannels);

    void onPlaySucc(String streamID, String streamInfo);

    void onPlayStop(int errorCode, String streamID, String streamInfo);

    void onPublishSucc(String streamID, String streamInfo, HashMap mixStreamInfo);

    void onPublishStop(int errorCode, String streamID, String streamInfo);

    void onMixStreamConfigUpdate(int errorCode, String streamID, HashMap mixStreamInfo);

    void onCaptureVideoSize(int width, int height);

    void onVideoSizeChanged(String streamID, int width, int height);

    void onPlayQualityUpdate(String streamID, int quality, double videoBitrate, double audioBitrate);

    void onPublishQulityUpdate(String streamID, int quality, double videoBitrate, double audioBitrate);

    void onTakeLocalViewSnapshot(Bitmap image);

    void onTakeRemoteViewSnapshot(Bitmap image, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    void onLoginChannel(String roomID, int errorCode);

    /**
     * The returned AuxData goes back to native code; dataLen is the length it asks for.
     */
    AuxData onAuxCallback(int dataLen);

    ByteBuffer getInputBuffer(int index);

    int dequeueInputBuffer(int format, int codecPropertyID,
                           int requestedHeight);

    void queueInputBuffer(int index, int offset, int size, int presentationTimeUs, int flags);

}
