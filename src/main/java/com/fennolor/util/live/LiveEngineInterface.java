/*
 * Engine contract. LiveApiManager creates a fresh engine for each init, sets its callback, plays
 * or publishes into a floating window's view, and calls destroy on finish.
 */
package com.fennolor.util.live;

import android.app.Activity;
import android.view.View;

/**
 * A live streaming engine as LiveApiManager drives it (ZegoLiveEngine).
 */
public interface LiveEngineInterface {
	void init(Activity activity, String appId, String appKey);

	void setDebugMode(boolean open);

	void setLiveCallback(LiveCallback callback);

	void startPlay(String channelId, String playStreamId, View renderView);

	void startPublish(View renderView);

	void stopPlay();

	void stopPublish();

	int getLiveState();

	void destroy();

	String getProperty(String key);

	void setProperty(String key, String value);
}
