/*
 * Stand-in for the Zego live streaming SDK's ZegoAvConfig: a quality level, which the stand-in
 * kit does not use.
 */
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    public enum Level { High }

    public ZegoAvConfig(Level level) {
    }
}
