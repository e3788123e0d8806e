package com.fennolor.util.live;

import android.app.Activity;
import android.view.View;

import com.fennolor.util.live.zego.ZegoLiveEngine;

/**
 * Holds the live engine and its floating video window for LiveInterface. Never null; without an
 * engine (before init and after finish) every call does nothing. The window is built and removed
 * on the UI thread.
 */
public class LiveApiManager {
	private static final String FLOW_LAYOUT = "fennolor_live_flow_view_layout";
	private static final String FLOW_TEXTURE_VIEW = "fennolor_live_flow_texture_view";
	private static final String FLOW_CLOSE_BTN = "fennolor_live_floaw_close_btn";

	private static LiveApiManager instance = null;
	private LiveEngineInterface engine;
	private Activity activity;
	private final FlowViewController flowView = new FlowViewController();

	public static LiveApiManager getInstance() {
		if (instance == null) {
			synchronized (LiveApiManager.class) {
				if (instance == null) {
					instance = new LiveApiManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A running engine is finished first. appId must be a decimal long: parseLong's exception is
	 * not caught.
	 */
	public void init(Activity act, String appId, String signKey, LiveCallback callback) {
		if (engine != null) {
			finish();
		}
		LiveEngineInterface newEngine = new ZegoLiveEngine();
		newEngine.init(act, appId, signKey);
		newEngine.setLiveCallback(callback);
		activity = act;
		engine = newEngine;
	}

	public void setPrintLog(boolean bLog) {
		LiveLogUtil.setDebug(bLog);
	}

	public void setDebug(boolean bTestEnv) {
		if (engine != null) {
			engine.setDebugMode(bTestEnv);
		}
	}

	public int getLiveState() {
		return engine == null ? LiveConstant.Common.LiveState.none : engine.getLiveState();
	}

	public String getProperty(String key) {
		return engine == null ? null : engine.getProperty(key);
	}

	public void setProperty(String key, String value) {
		if (engine != null) {
			engine.setProperty(key, value);
		}
	}

	public void startPlay(String channel, String streamId, int posX, int posY, int width, int height) {
		showFlowView(true, channel, streamId, posX, posY, width, height);
	}

	public void startPublish(int posX, int posY, int width, int height) {
		showFlowView(false, null, null, posX, posY, width, height);
	}

	public void stopPlay() {
		if (engine != null) {
			engine.stopPlay();
		}
		hideFlowView();
	}

	public void stopPublish() {
		if (engine != null) {
			engine.stopPublish();
		}
		hideFlowView();
	}

	/**
	 * Stops both before the engine is destroyed; init is needed again afterwards.
	 */
	public void finish() {
		if (engine == null) {
			return;
		}
		stopPlay();
		stopPublish();
		engine.destroy();
		engine = null;
	}

	/**
	 * Shows the window (position and size in dp), wires its close button and plays or publishes
	 * into its texture view.
	 */
	private void showFlowView(final boolean bPlay, final String channel, final String streamId,
			final int posX, final int posY, final int width, final int height) {
		final LiveEngineInterface liveEngine = engine;
		if (liveEngine == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					flowView.showFlowView(activity, true, FLOW_LAYOUT, posX, posY, width, height);
				} catch (Exception e) {
					LiveLogUtil.LogE("show flow view error:" + e);
					return;
				}
				flowView.getView(FLOW_CLOSE_BTN).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int state = getLiveState();
						if (state == LiveConstant.Common.LiveState.started_playing
								|| state == LiveConstant.Common.LiveState.play_failed
								|| state == LiveConstant.Common.LiveState.play_succ) {
							stopPlay();
						} else {
							stopPublish();
						}
					}
				});
				View renderView = flowView.getView(FLOW_TEXTURE_VIEW);
				if (bPlay) {
					liveEngine.startPlay(channel, streamId, renderView);
				} else {
					liveEngine.startPublish(renderView);
				}
			}
		});
	}

	private void hideFlowView() {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flowView.hideFlowView();
			}
		});
	}
}
