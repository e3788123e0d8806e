/*
 * Broadcast receiver that reports each received intent to a listener without reading the intent,
 * so the listener has to look up any network details itself.
 */
package com.zego.zegoavkit2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zego.zegoavkit2.listener.OnNetworkStateChangeListener;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    private OnNetworkStateChangeListener mOnNetworkStateChangeListener = null;

    public NetworkStateChangeReceiver(OnNetworkStateChangeListener listener) {
        this.mOnNetworkStateChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, broadcasts are ignored.
        if (null != mOnNetworkStateChangeListener) {
            mOnNetworkStateChangeListener.onNetworkStateChange();
        }
    }
}
