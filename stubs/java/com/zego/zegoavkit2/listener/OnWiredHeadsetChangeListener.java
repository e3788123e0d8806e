/*
 * Stand-in for the Zego live streaming SDK's listener of WiredHeadsetChangeReceiver.
 */
package com.zego.zegoavkit2.listener;

public interface OnWiredHeadsetChangeListener {
    void onWiredHeadsetOff();

    void onWiredHeadsetOn();
}
