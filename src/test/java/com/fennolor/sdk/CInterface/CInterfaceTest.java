/*
 * Calls CInterface.action, the string-keyed entry point the game uses, once the game has been
 * started through StartTest, and checks each answer. Each answer is either a string or null. Some
 * actions also cause a native callback (NativeCalls), a log line or a process exit. Where the
 * answer is produced after the call, the test runs the main looper before checking. The helper
 * params builds the argument map. The helper install adds packages to Robolectric's package
 * manager so that the app-list actions have entries to list.
 */
package com.fennolor.sdk.CInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.seldenia.StartTest;
import com.seldenia.ZLPlayerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.Collections;
import java.util.HashMap;

/** The game's named actions, run from the start as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class CInterfaceTest {
    /**
     * The arguments alternate key and value, so the count must be even; an odd count fails at
     * pairs[i + 1] with an index error.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void install(ZLPlayerActivity activity, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the package a label without any resources, so the app list can
        // show "Maps" and "Chat" directly.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void getPackageName() {
        ZLPlayerActivity activity = StartTest.start().get();
        assertEquals(activity.getPackageName(), CInterface.action("getPackageName", params()));
    }

    @Test
    public void getInstalledApps_withinStartAndEnd_andTheirNumber() {
        ZLPlayerActivity activity = StartTest.start().get();
        // The count is taken first because the package manager already lists at least the game
        // itself, so only the difference of two is asserted.
        int before = Integer.parseInt(CInterface.action("getInstalledAppNum", params()));
        install(activity, "com.example.maps", "Maps");
        install(activity, "com.example.chat", "Chat");
        assertEquals(String.valueOf(before + 2), CInterface.action("getInstalledAppNum", params()));
        String all = CInterface.action("getInstalledApps", params("start", "0", "end", "99"));
        // Each entry ends in a comma after its label, so a match on "Maps," only hits a whole
        // entry.
        assertTrue(all, all.contains("Maps,") && all.contains("Chat,"));
        // Starting at 1 drops exactly the first entry, which is everything up to and including the
        // first comma.
        assertEquals(all.substring(all.indexOf(',') + 1), CInterface.action("getInstalledApps", params("start", "1", "end", "99")));
        // A start past the end gives an empty string, not null.
        assertEquals("", CInterface.action("getInstalledApps", params("start", "2", "end", "1")));
    }

    /** Bugly is up once the crash handler is installed (the first activity's destroy). */
    @Test
    public void bugly_setUserData() {
        StartTest.start().pause().stop().destroy();
        // The second start gives a live activity to read the crash-report user data against.
        ZLPlayerActivity activity = StartTest.start().get();
        assertEquals("", CInterface.action("bugly", params("action", "setUserData", "userkey", "zone", "uservalue", "3")));
        // The value set through the action can be read back under the same key through
        // CrashReport.
        assertEquals("3", CrashReport.getUserData(activity, "zone"));
    }

    @Test
    public void channelIds_comeFromUniSdkConfig() {
        StartTest.start();
        assertEquals("10001", CInterface.action("getAppId", params()));
        assertEquals("1", CInterface.action("getChannelId", params()));
        assertEquals("0", CInterface.action("getSubChannelID", params()));
        // An unset channel type comes back as an empty string.
        assertEquals("", CInterface.action("getChannelType", params()));
    }

    @Test
    public void getPayInfo() {
        StartTest.start();
        assertEquals("CNY", CInterface.action("getPayInfo", params("key", "currency_type")));
        // An unknown pay key answers an empty string, unlike getInitParamByName below, which
        // answers null.
        assertEquals("", CInterface.action("getPayInfo", params("key", "missing")));
    }

    @Test
    public void getInitParamByName() {
        StartTest.start();
        assertEquals("10001", CInterface.action("getInitParamByName", params("key", "zl_appId")));
        assertNull(CInterface.action("getInitParamByName", params("key", "missing")));
    }

    @Test
    public void showNote_reachesTheGame() {
        StartTest.start();
        // Starting the game makes native calls of its own, so they are cleared before the action.
        NativeCalls.clear();
        assertEquals("", CInterface.action("showNote", params()));
        // The action reaches the game as one onAction call with an empty argument map.
        assertEquals("[CInterface.onAction onShowNote {}]", NativeCalls.lines().toString());
    }

    @Test
    public void submitUserInfo_reachesTheChannelSdk() {
        StartTest.start();
        assertEquals("", CInterface.action("submitUserInfo",
                params("type", "createRole", "level", "1", "roleId", "r7", "roleName", "Ann", "zoneId", "3", "zoneName", "East")));
        // The channel call is posted to the main thread, so the looper must run before the SDKBase
        // log line exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("submitUserInfo CREATE_ROLE lv=1 roleId=r7 roleName=Ann zoneId=3 zoneName=East",
                ShadowLog.getLogsForTag("SDKBase").get(0).msg);
    }

    @Test
    public void reInit_runsTheChannelInitAgain() {
        StartTest.start();
        NativeCalls.clear();
        assertEquals("", CInterface.action("reInit", params()));
        shadowOf(Looper.getMainLooper()).idle();
        // The re-init result reaches the game only after the posted work runs, carrying
        // result=succeed and the app id.
        assertEquals("[CInterface.onAction onReInit {result=succeed, msg=appid 10001}]", NativeCalls.lines().toString());
    }

    @Test
    public void unknownAction_answersNull() {
        StartTest.start();
        // An unknown action answers null, not an empty string.
        assertNull(CInterface.action("zz", params()));
    }

    /** onKeyDown ends the game process by design: the exit is stopped here, after the callback ran. */
    @Test
    public void onKeyDown_exitsTheGameProcess() {
        ZLPlayerActivity activity = StartTest.start().get();
        // The host's part: Android gives the game a process of its own and lists it.
        ShadowProcess.setPid(4242);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        // The game's own process is listed so the exit path can find it by package name.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
        final int[] exitStatus = {-1};
        // The replacement manager turns System.exit into a SecurityException and records the
        // status, so the test JVM keeps running. Its empty checkPermission allows everything else,
        // including removing the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The action still answers "false" even though its exit was refused.
            assertEquals("false", CInterface.action("onKeyDown", params()));
        } finally {
            // Removing the manager in finally restores normal exits, even if the assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The status recorded by checkExit shows that the action asked for a normal exit with 0.
        assertEquals(0, exitStatus[0]);
    }
}
