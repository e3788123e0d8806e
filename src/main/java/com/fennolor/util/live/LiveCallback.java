/*
 * Events from a live engine. Play and publish each report quality updates, success, and a stop
 * with a return code, naming the stream and channel; a size change names the stream.
 */
package com.fennolor.util.live;

/**
 * Events of a live engine, handed on to the game (LiveInterfaceActionCallback).
 */
public interface LiveCallback {
	void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBirate);

	void onPlayStop(int retCode, String streamId, String liveChannel);

	void onPlaySucc(String streamId, String liveChannel);

	void onPublishQulityUpdate(String streamId, int quality, double videoFPS, double videoBirate);

	void onPublishStop(int retCode, String streamId, String liveChannel);

	void onPublishSucc(String streamId, String liveChannel, String extra);

	void onVideoSizeChanged(String streamId, int width, int height);
}
