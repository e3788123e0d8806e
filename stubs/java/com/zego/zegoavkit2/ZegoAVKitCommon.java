/*
 * Stand-in for the Zego live streaming SDK's ZegoAVKitCommon: the enums the project uses.
 */
package com.zego.zegoavkit2;

public class ZegoAVKitCommon {
    public enum ZegoRemoteViewIndex { First, Second, Third }

    public enum ZegoCameraCaptureRotation { Rotate_0, Rotate_90, Rotate_180, Rotate_270 }

    public enum ZegoFilter {
        None, Lomo, BlackWhite, OldStyle, Gothic, SharpColor, Fade, Wine, Lime, Romantic, Halo, Blue, Illusion, Dark
    }

    public enum ZegoVideoViewMode { ScaleAspectFill }
}
