/*
 * Adapts LiveCallback events into string maps and hands each to LiveInterface.onAction, using the
 * method's name as the event key. Every value is turned into a string first, so native code sees
 * only text.
 */
package com.fennolor.util.live;

import java.util.HashMap;

class LiveInterfaceActionCallback implements LiveCallback {

	@Override
	public void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBirate) {
		HashMap params = new HashMap();
		params.put("streamId", streamId);
		// String.valueOf formats the numbers, for example quality 3 gives "3" and a double FPS of
		// 15 gives "15.0".
		params.put("quality", String.valueOf(quality));
		params.put("videoFPS", String.valueOf(videoFPS));
		// The key "videoBirate" is sent exactly as written, and a receiver must read it under that
		// spelling.
		params.put("videoBirate", String.valueOf(videoBirate));
		LiveInterface.onAction("onPlayQualityUpdate", params);
	}

	@Override
	public void onPlayStop(int retCode, String streamId, String liveChannel) {
		HashMap params = new HashMap();
		params.put("retCode", String.valueOf(retCode));
		params.put("streamId", streamId);
		params.put("liveChannel", liveChannel);
		LiveInterface.onAction("onPlayStop", params);
	}

	@Override
	public void onPlaySucc(String streamId, String liveChannel) {
		HashMap params = new HashMap();
		params.put("streamId", streamId);
		params.put("liveChannel", liveChannel);
		LiveInterface.onAction("onPlaySucc", params);
	}

	@Override
	public void onPublishQulityUpdate(String streamId, int quality, double videoFPS, double videoBirate) {
		HashMap params = new HashMap();
		params.put("streamId", streamId);
		params.put("quality", String.valueOf(quality));
		params.put("videoFPS", String.valueOf(videoFPS));
		params.put("videoBirate", String.valueOf(videoBirate));
		// The event key "onPublishQulityUpdate" is passed through exactly as written.
		LiveInterface.onAction("onPublishQulityUpdate", params);
	}

	@Override
	public void onPublishStop(int retCode, String streamId, String liveChannel) {
		HashMap params = new HashMap();
		params.put("retCode", String.valueOf(retCode));
		params.put("streamId", streamId);
		params.put("liveChannel", liveChannel);
		LiveInterface.onAction("onPublishStop", params);
	}

	@Override
	public void onPublishSucc(String streamId, String liveChannel, String extra) {
		HashMap params = new HashMap();
		params.put("streamId", streamId);
		params.put("liveChannel", liveChannel);
		// extra is put in the map as given, with no conversion.
		params.put("extra", extra);
		LiveInterface.onAction("onPublishSucc", params);
	}

	@Override
	public void onVideoSizeChanged(String streamId, int width, int height) {
		HashMap params = new HashMap();
		params.put("streamId", streamId);
		params.put("width", String.valueOf(width));
		params.put("height", String.valueOf(height));
		LiveInterface.onAction("onVideoSizeChanged", params);
	}
}
