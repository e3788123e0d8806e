/*
 * install wakes the screen for up to 30 seconds, then on the UI thread opens the given APK path
 * with the package-archive MIME type, in a new task, using the activity Unity has current.
 */
package com.seldenia.zl3d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class InstallApk {
    public static void install(final String apkPath) {
        Log.d("InstallApk", "install " + apkPath);
        PowerManager pm = (PowerManager) UnityPlayer.currentActivity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "InstallApk");
        // The timeout (30 * 1000 = 30000 ms) releases the lock by itself, since it is not released
        // anywhere else.
        wl.acquire(30 * 1000);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("InstallApk", "runOnUiThread");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                        "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK starts the handler activity in a task separate from the
                // game.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UnityPlayer.currentActivity.startActivity(intent);
            }
        });
    }
}
