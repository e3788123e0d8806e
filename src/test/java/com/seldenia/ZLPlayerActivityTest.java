/*
 * Robolectric tests of ZLPlayerActivity. They check that each lifecycle step is logged under the
 * CInterface tag, that input is absorbed until InitFinish is called, and how the asset, directory
 * and persistent-path helpers answer. They also check that an alert dialog requested from a
 * background thread appears, and that a thread crash after destroy is logged and written to a
 * file. Most tests take a started activity from StartTest.start and use its controller for further
 * lifecycle calls. Results that travel through the main looper are read only after idling it.
 */
package com.seldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZLPlayerActivityTest {
    /**
     * Gathers the messages ShadowLog kept for one tag, in the order they were logged, so a test
     * can compare them as a list or as its toString.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void lifecycle_isHandedOnToTheChannelSdk() {
        ActivityController<ZLPlayerActivity> controller = StartTest.start();
        // After onRestart the expected log shows onStart and onResume again, so each callback must
        // be logged on every pass, not just the first.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        controller.get().startActivityForResult(new Intent("pick"), 1);
        // receiveResult hands back a result as if the picked activity had returned with request
        // code 1, which produces the onActivityResult line.
        shadowOf(controller.get()).receiveResult(new Intent("pick"), 1, new Intent());
        controller.pause().stop().destroy();
        // The whole sequence is compared as one string, so any extra, missing or reordered
        // callback fails the test.
        assertEquals("[onCreate done, onStart done, onResume done, onPause done, onStop done, onRestart done, onStart done,"
                + " onResume done, onNewIntent done, onActivityResult done, onPause done, onStop done, onDestroy done]",
                logged("CInterface").toString());
    }

    @Test
    public void input_isSwallowedUntilInitFinish() {
        // Built with setup() instead of StartTest.start; the first half of the test relies on
        // InitFinish not having been called yet.
        ZLPlayerActivity activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        KeyEvent backDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        activity.dispatchKeyEvent(backDown);
        activity.dispatchKeyEvent(backUp);
        // Idling runs anything posted to the main looper, so a back press that could finish the
        // activity has had its chance before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.InitFinish();
        activity.dispatchKeyEvent(backDown);
        activity.dispatchKeyEvent(backUp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void isAssetsFileExist_opensPackagedAssets() {
        ZLPlayerActivity activity = StartTest.start().get();
        assertTrue(activity.isAssetsFileExist("UniSDK.config"));
        assertFalse(activity.isAssetsFileExist("nope"));
    }

    @Test
    public void directoryAccessable_wantsAnExistingDirectory() throws Exception {
        ZLPlayerActivity activity = StartTest.start().get();
        File dir = activity.getFilesDir();
        File file = new File(dir, "plain.txt");
        assertTrue(file.createNewFile());
        // Only the directory gives true; a regular file and a path that does not exist both give
        // false.
        assertTrue(activity.DirectoryAccessable(dir.getAbsolutePath()));
        assertFalse(activity.DirectoryAccessable(file.getAbsolutePath()));
        assertFalse(activity.DirectoryAccessable(new File(dir, "missing").getAbsolutePath()));
    }

    @Test
    public void getPersistentDataPath_isTheExternalFilesDir() {
        ZLPlayerActivity activity = StartTest.start().get();
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), activity.getPersistentDataPath());
    }

    @Test
    public void showAndroidAlertDialog_fromTheGameThread() throws Exception {
        final ZLPlayerActivity activity = StartTest.start().get();
        // The dialog is requested from a plain thread with no looper. join makes sure the request
        // was made before idling the main looper shows it.
        Thread game = new Thread(new Runnable() {
            public void run() {
                activity.ShowAndroidAlertDialog("Update", "Restart the game");
            }
        });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals("Restart the game", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void crashAfterDestroy_isRecordedByCrashExceptionHandlerAndHandedOn() throws Exception {
        ActivityController<ZLPlayerActivity> controller = StartTest.start();
        File probeCrash = new File(controller.get().getExternalFilesDir(null), "probe/java_crash.txt");
        controller.pause().stop().destroy();
        // Even after destroy, the default uncaught-exception handler must still be
        // CrashExceptionHandler's single instance.
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread game = new Thread(new Runnable() {
            public void run() {
                // The exception is uncaught, so it ends only this thread. Java runs the default
                // handler on the dying thread, so join returns only after the handler has
                // finished.
                throw new IllegalStateException("game thread failed");
            }
        });
        game.start();
        game.join();
        assertTrue(logged("CrashExceptionHandler").get(0).contains("game thread failed"));
        // The message must appear both in the first CrashExceptionHandler log line and in the
        // crash file, which StartTest.read returns as text.
        assertTrue(StartTest.read(probeCrash).contains("game thread failed"));
    }
}
