/*
 * Starts the app as Android would and checks what the launch leaves behind. That covers the
 * application class, the activity registered with the player and with CInterface, the stage file
 * the app writes, and the single event sent to the engine library. Other tests call start() to get
 * a running launcher.
 */
package com.seldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylatra.ProbeApplication;
import com.fennolor.sdk.CInterface.CInterface;
import com.unity3d.player.NativeCalls;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.AccountServer;
import stubserver.BiLogReceiver;

/**
 * The start: Android creates ProbeApplication (Robolectric does, from the manifest; AndroidHost has
 * installed the system's default uncaught-exception handler), then ZLPlayerActivity goes through
 * onCreate/onStart/onResume, and the game calls InitFinish() once it is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the stand-in servers, then the launcher as Android does, and lets the game finish its start. */
    public static ActivityController<ZLPlayerActivity> start() {
        // Server start failures become an unchecked exception, so callers of start() need no
        // throws clause.
        try {
            AccountServer.start();
            BiLogReceiver.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Clearing the recorded native calls first leaves only this launch's events for tests to
        // read.
        NativeCalls.clear();
        ActivityController<ZLPlayerActivity> controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        // setup() runs create through resume. This idle then runs the work the launch posted to
        // the main looper, before the game reports it is ready.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().InitFinish();
        return controller;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void start_bringsUpTheLauncherAndTheChannelSdk() throws Exception {
        ZLPlayerActivity activity = start().get();
        String stage = read(new File(activity.getExternalFilesDir(null), "probe/stage.txt"));
        System.out.println("application: " + RuntimeEnvironment.getApplication());
        System.out.println("activity: " + activity);
        System.out.println("CInterface.mActivity: " + CInterface.mActivity);
        System.out.println("probe/stage.txt: " + stage);
        System.out.println("engine library: " + NativeCalls.lines());
        System.out.println("account server: " + AccountServer.url());

        assertTrue(RuntimeEnvironment.getApplication() instanceof ProbeApplication);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, CInterface.mActivity);
        // The stage file must begin with the application's onCreate marker.
        assertTrue(stage, stage.startsWith("app_oncreate "));
        // The whole launch must send exactly one event: onInit with result succeed.
        assertEquals("[CInterface.onAction onInit {result=succeed, msg=appid 10001}]", NativeCalls.lines().toString());
    }
}
