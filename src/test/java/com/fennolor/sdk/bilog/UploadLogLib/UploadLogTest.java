/*
 * Runs UploadLog, the singleton that queues log messages and posts them to a primary URL and a
 * backup URL, against the BiLogReceiver server. One test stops the receiver to show that messages
 * are kept and sent later. Another gives a first URL that fails, to show the fallback to the
 * second. A third creates the use_old_bilog.txt flag file, so that sending goes through a bound
 * LogService. The last checks the device details UploadLog reports. Each test inits the shared
 * instance itself. The teardown destroys it, restarts the receiver and deletes the flag file, so
 * that no test leaves state for the next.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.BiLogReceiver;
import com.seldenia.StartTest;

@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {
    /**
     * The host of this URL is the host every post is expected to arrive on.
     */
    private static final String URL = "https://api.default-log.example/clientBiLog";
    private Activity game;
    /**
     * getInstance returns the one shared instance, which is why teardown must destroy it.
     */
    private final UploadLog upload = UploadLog.getInstance();

    @Before
    public void startGame() throws Exception {
        game = StartTest.start().get();
        BiLogReceiver.clear();
    }

    @After
    public void stopUpload() throws Exception {
        upload.onDestroy();
        // The receiver is restarted in case a test stopped it, and the flag file is deleted so
        // later tests send the default way.
        BiLogReceiver.start();
        new File(game.getExternalFilesDir(null), "use_old_bilog.txt").delete();
    }

    /**
     * The log line for a failure of the second URL appears only after both URLs have been tried,
     * so finding it means a full round failed.
     */
    private static boolean triedBoth() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UploadLog.TAG)) {
            if (item.msg.equals("syncSendLog logUrl2 failed....")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messageIsKeptWhileTheReceiverIsDownAndSentLater() throws Exception {
        BiLogReceiver.stop();
        // init succeeds even while the receiver is down, since nothing is sent during init.
        assertTrue(upload.init(game, "g1", URL, URL));
        upload.logMsg("first");
        // Both URLs have been tried and refused.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !triedBoth(); ) {
            Thread.sleep(20);
        }
        assertTrue(triedBoth());
        // The refused message stays queued in msgOperation instead of being dropped.
        assertFalse(upload.msgOperation.isEmpty());

        BiLogReceiver.start();
        // The second message leads to a new send once the receiver is back; the posts arrive in
        // queue order, the kept "first" before "second".
        upload.logMsg("second");
        List<BiLogReceiver.Post> posts = BiLogReceiver.awaitPosts(2, 60000);
        assertEquals("first", posts.get(0).fields.get("msg"));
        assertEquals("second", posts.get(1).fields.get("msg"));
    }

    @Test
    public void failedFirstUrlFallsBackToTheSecond() throws Exception {
        // The first URL's path answers with a failure, so the message can only arrive through the
        // second URL.
        upload.init(game, "g2", "https://api.default-log.example/missing", URL);
        upload.logMsg("via backup");

        BiLogReceiver.Post post = BiLogReceiver.awaitPosts(1, 60000).get(0);
        assertEquals("via backup", post.fields.get("msg"));
        assertEquals("api.default-log.example", post.host);
    }

    @Test
    public void oldModeSendsThroughTheBoundLogService() throws Exception {
        // The flag file in the app's external files directory is what switches UploadLog to
        // sending through LogService.
        assertTrue(new File(game.getExternalFilesDir(null), "use_old_bilog.txt").createNewFile());
        // The host's part: Android creates the bound service and hands its binder on.
        Intent intent = new Intent(game.getApplication(), LogService.class);
        LogService service = Robolectric.buildService(LogService.class, intent).create().get();
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(game, LogService.class), service.onBind(intent));

        upload.init(game.getApplication(), "g3", URL, URL);
        // The service connection is delivered on the main looper, so it must run before the
        // message is logged.
        shadowOf(Looper.getMainLooper()).idle();
        upload.logMsg("old way");

        assertEquals("old way", BiLogReceiver.awaitPosts(1, 60000).get(0).fields.get("msg"));
    }

    @Test
    public void deviceHelpersDescribeThisDevice() {
        upload.init(game, "g4", URL, URL);
        // The limit -1 keeps trailing empty parts, so an id such as "a??" still counts as three
        // parts.
        assertEquals(3, upload.getDeviceId().split("\\?", -1).length);
        // The MAC address reported is the MD5 of the device id, 32 hex characters, rather than a
        // hardware address.
        assertEquals(SystemUtil.md5(upload.getDeviceId()), upload.getMacAddress());
        assertEquals(32, upload.getMacAddress().length());
        assertTrue(upload.getDeviceModel().length() > 0);
        assertTrue(upload.getDeviceSystem().length() > 0);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, upload.getScreenWidth());
        assertEquals(game.getResources().getDisplayMetrics().heightPixels, upload.getScreenHeight());
    }
}
