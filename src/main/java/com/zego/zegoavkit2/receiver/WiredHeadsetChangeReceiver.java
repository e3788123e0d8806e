/*
 * Turns wired-headset broadcasts into off and on listener calls, based on the intent's integer
 * state extra.
 */
package com.zego.zegoavkit2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zego.zegoavkit2.listener.OnWiredHeadsetChangeListener;

public class WiredHeadsetChangeReceiver extends BroadcastReceiver {
    private OnWiredHeadsetChangeListener mWiredHeadsetChangeListener = null;

    public WiredHeadsetChangeReceiver(OnWiredHeadsetChangeListener listener) {
        this.mWiredHeadsetChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a state extra are ignored. State 0 means unplugged and 1 means plugged
        // in, and any other value calls nothing. A null listener also means no call.
        if (intent.hasExtra("state")) {
            if (0 == intent.getIntExtra("state", 0)) { // 拔出
                if (null != mWiredHeadsetChangeListener) {
                    mWiredHeadsetChangeListener.onWiredHeadsetOff();
                }
            } else if (1 == intent.getIntExtra("state", 0)) { // 插入
                if (null != mWiredHeadsetChangeListener) {
                    mWiredHeadsetChangeListener.onWiredHeadsetOn();
                }
            }
        }
    }
}
