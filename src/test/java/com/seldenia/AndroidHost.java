package com.seldenia;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The Android host's part that Robolectric leaves out: every Android app starts with a default
 * uncaught-exception handler installed by the system. This one prints the exception,
 * so that ProbeApplication hands on to it instead of ending the JVM. Each test starts the app as a
 * fresh process, with only this handler in place. Registered for every test run in surefire's
 * configuration.
 */
public class AndroidHost extends RunListener {
    static final Thread.UncaughtExceptionHandler SYSTEM_HANDLER = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            System.err.println("Uncaught exception in " + thread.getName());
            error.printStackTrace();
        }
    };

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(SYSTEM_HANDLER);
    }
}
