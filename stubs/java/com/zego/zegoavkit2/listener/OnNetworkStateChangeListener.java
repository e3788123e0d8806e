/*
 * Stand-in for the Zego live streaming SDK's listener of NetworkStateChangeReceiver.
 */
package com.zego.zegoavkit2.listener;

public interface OnNetworkStateChangeListener {
    void onNetworkStateChange();
}
