/*
 * Checks that InstallApk.install, given only a file path, holds a wake lock at once. After the
 * main looper runs, the started activity must have launched a view intent that opens the file as
 * an APK in a new task.
 */
package com.seldenia.zl3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seldenia.StartTest;
import com.seldenia.ZLPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {
    @Test
    public void install_holdsTheScreenAndStartsThePackageInstaller() {
        ZLPlayerActivity activity = StartTest.start().get();
        InstallApk.install("/sdcard/update.apk");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns what the running activity started, so the install request
        // must reach the activity started above.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Comparing the whole flag set means FLAG_ACTIVITY_NEW_TASK is the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }
}
