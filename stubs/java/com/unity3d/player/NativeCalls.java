/*
 * Stand-in, part of the engine stand-in (stubs/native/libAzureMobile.so): every JNI function of the
 * stand-in library hands the line it prints here, so a run shows, and a test can read, what reached
 * the game. Not part of Unity's API.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public final class NativeCalls {
    private static final List<String> LINES = new ArrayList<String>();

    private NativeCalls() {
    }

    /** Called by the engine library stand-in: prints the line and keeps it. */
    public static void record(String line) {
        System.out.println("[AzureMobile] " + line);
        synchronized (LINES) {
            LINES.add(line);
        }
    }

    /** The lines recorded so far, oldest first. */
    public static List<String> lines() {
        synchronized (LINES) {
            return new ArrayList<String>(LINES);
        }
    }

    public static void clear() {
        synchronized (LINES) {
            LINES.clear();
        }
    }
}
