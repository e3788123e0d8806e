/*
 * Checks the bridge between the bilog utilities and the native side. Each test starts the game
 * through StartTest and empties the recorded native calls (NativeCalls) and the received uploads
 * (BiLogReceiver), so that it sees only its own traffic. The first test checks that bilogInit
 * sends the native notifications and that a logged message reaches the configured log host. The
 * second test checks the order of the native calls made by NXBiLogUtil.logByCode and by
 * BiLogHelper. The third test checks how BiLogHelper.formatErrorInfo encodes its text and where it
 * cuts it.
 */
package com.fennolor.nx.bilogutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;
import com.unity3d.player.NativeCalls;
import com.seldenia.StartTest;

import java.net.URLDecoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BiLogReceiver;

@RunWith(RobolectricTestRunner.class)
public class NXBiLogUtilTest {
    private Activity game;

    @Before
    public void startGame() throws Exception {
        game = StartTest.start().get();
        BiLogReceiver.clear();
        NativeCalls.clear();
    }

    @After
    public void stopUpload() {
        // UploadLog is a static singleton that lives across tests, so it is shut down after each
        // test to keep a sender from running into the next test.
        UploadLog.getInstance().onDestroy();
    }

    @Test
    public void bilogInitTellsTheNativeSideAndUploadsToTheConfiguredBiLogUrl() throws Exception {
        NXBiLogUtil.bilogInit(game, "app7", "key7", "3");

        List<String> lines = NativeCalls.lines();
        // Init must be the first native call, with the game id, key and third argument in the
        // order given to bilogInit.
        assertEquals("NXBiLogUtil.Init app7 key7 3", lines.get(0));
        // The later notifications are only checked for presence, so their order among themselves
        // is free.
        assertTrue(lines.contains("NXBiLogUtil.NotifyHostName 007"));
        assertTrue(lines.contains("NXBiLogUtil.NotifyModuleName " + game.getApplicationInfo().loadLabel(game.getPackageManager())));
        assertTrue(lines.contains("NXBiLogUtil.NotifyBiVersion 1.0.1"));
        // The list itself is the failure message, so a mismatch shows every native call that was
        // made.
        assertTrue(lines.toString(), lines.contains("NXBiLogUtil.NotifyAppVersionCode 1"));

        UploadLog.getInstance().logMsg("role=1|level=2");
        // The upload runs off the calling thread, so the test waits up to 60 s for the first post
        // to arrive.
        BiLogReceiver.Post post = BiLogReceiver.awaitPosts(1, 60000).get(0);
        assertEquals("api.default-log.example", post.host);
        // gameId carries the first argument of bilogInit, so the upload goes out under the same
        // game as the native Init.
        assertEquals("app7", post.fields.get("gameId"));
        assertEquals("1", post.fields.get("serverId"));
        assertEquals("role=1|level=2", post.fields.get("msg"));
    }

    @Test
    public void codesAndChannelReachTheNativeSide() {
        // Both null extras come out as empty fields, which is why the expected line has blanks
        // after the code 30001.
        NXBiLogUtil.logByCode("30001", null, null);
        BiLogHelper helper = new BiLogHelper(123, 7);
        helper.LogStepCode(BiLogHelper.STEP_CODE.INIT_START);

        // The expected list fixes the full order: the code upload, then the constructor's channel
        // and sub-channel notices, then the step code 20110.
        assertEquals("[NXBiLogUtil.UploadLogByLogCodeAndExtMsg 30001  , NXBiLogUtil.NotifyPlatTypeAndChannel 3 12, "
                + "NXBiLogUtil.NotifySubChannelID 7, NXBiLogUtil.UploadLogByLogCodeAndExtMsg 20110  ]", NativeCalls.lines().toString());
    }

    @Test
    public void formatErrorInfoEncodesCodeAndDescriptionAndCutsAt256() throws Exception {
        // The result is URL-encoded, so it is decoded before the plain text is compared.
        assertEquals("resultCode=5,resultDesc=bad name", URLDecoder.decode(BiLogHelper.formatErrorInfo("bad name", 5), "UTF-8"));
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            longText.append("错");
        }
        // 30 characters of code and name, then the 25 whole characters (9 each) that fit in 256
        assertEquals(255, BiLogHelper.formatErrorInfo(longText.toString(), 1).length());
    }
}
