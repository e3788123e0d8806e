/*
 * Calls the headset and network receivers' onReceive directly with hand-built intents, so no
 * system broadcast is involved. Each listener callback appends a word to the heard buffer, and the
 * order of calls is checked as one string.
 */
package com.zego.zegoavkit2.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zego.zegoavkit2.listener.OnNetworkStateChangeListener;
import com.zego.zegoavkit2.listener.OnWiredHeadsetChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's receivers call their listeners. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * JUnit makes a new test object for each test method, so every test starts with an empty
     * buffer.
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void headsetPlugCallsOnOrOffByState() {
        WiredHeadsetChangeReceiver receiver = new WiredHeadsetChangeReceiver(new OnWiredHeadsetChangeListener() {
            @Override
            public void onWiredHeadsetOff() {
                heard.append("off ");
            }

            @Override
            public void onWiredHeadsetOn() {
                heard.append("on ");
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        receiver.onReceive(context, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        receiver.onReceive(context, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // A state of 1 gives on and a state of 0 gives off. A state of 2, and an intent with no
        // state extra at all, call neither listener, as the expected "on off " shows.
        receiver.onReceive(context, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 2));
        receiver.onReceive(context, new Intent(Intent.ACTION_HEADSET_PLUG));
        assertEquals("on off ", heard.toString());
    }

    @Test
    public void networkChangeCallsTheListener() {
        NetworkStateChangeReceiver receiver = new NetworkStateChangeReceiver(new OnNetworkStateChangeListener() {
            @Override
            public void onNetworkStateChange() {
                heard.append("changed");
            }
        });
        // A bare connectivity intent with no extras is enough for the listener to be called once.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("changed", heard.toString());
    }
}
