/*
 * Checks that once the application has started, its crash handler writes a Java crash to files and
 * a stage marker, then passes the same throwable to the handler that was the default before
 * startup.
 */
package com.cylatra;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeApplicationTest {
    /** As a fresh process: the system's handler is in place when the application starts. */
    @Test
    public void uncaughtException_writesJavaCrashThenHandsOn() throws Exception {
        // A one-slot array lets the anonymous handler record what it receives.
        final Throwable[] handedOn = new Throwable[1];
        // Saved so that the finally block restores the real default handler for the tests that
        // follow.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            // Calling onCreate after the recording handler is installed lets the application take
            // that handler as the one to hand crashes on to.
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(ProbeApplication.readFile("stage.txt").startsWith("app_oncreate "));
            RuntimeException crash = new RuntimeException("probe me");
            // The crash is delivered by calling the handler directly on the test thread instead of
            // throwing, so the test keeps running and can check the files.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(ProbeApplication.readFile("java_crash.txt").contains("probe me"));
            assertTrue(ProbeApplication.readFile("stage.txt").startsWith("java_crash "));
            assertSame(crash, handedOn[0]);
        } finally {
            // Restored even when an assertion fails, so a broken test cannot leave its handler
            // installed.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
