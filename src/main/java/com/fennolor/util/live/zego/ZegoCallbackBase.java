/*
 * No-op implementation of ZegoLiveCallback. Subclasses override only the events they handle and
 * inherit empty handlers for the rest. Every method here ignores its arguments, and onAuxCallback
 * returns null.
 */
package com.fennolor.util.live.zego;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;

import java.util.HashMap;

public class ZegoCallbackBase implements ZegoLiveCallback{

	/**
	 * The empty bodies let subclasses, such as the anonymous listeners in ZegoLiveEngine, call
	 * super before adding their own handling without triggering any other behaviour.
	 */
	@Override
	public void onLoginChannel(String channelId, int errorCode) {
	}

	@Override
	public void onPublishSucc(String streamId, String liveChannel, HashMap info) {
	}

	@Override
	public void onPublishStop(int stateCode, String streamId, String liveChannel) {
	}

	@Override
	public void onPlaySucc(String streamId, String liveChannel) {
	}

	@Override
	public void onPlayStop(int stateCode, String streamId, String liveChannel) {
	}

	@Override
	public void onVideoSizeChanged(String streamId, int width, int height) {
	}

	@Override
	public void onPublishQulityUpdate(String streamId, int quality, double videoFps, double videoBitrate) {
	}

	@Override
	public void onPlayQualityUpdate(String streamId, int quality, double videoFps, double videoBitrate) {
	}

	@Override
	public void onMixStreamConfigUpdate(int errorCode, String mixStreamId, HashMap info) {
	}

	@Override
	public AuxData onAuxCallback(int dataLength) {
		// A subclass that does not override this supplies no AuxData object.
		return null;
	}

	@Override
	public void onCaptureVideoSize(int width, int height) {
	}

	@Override
	public void onTakeLocalViewSnapshot(Bitmap bitmap) {
	}

	@Override
	public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoRemoteViewIndex index) {
	}

	
}
