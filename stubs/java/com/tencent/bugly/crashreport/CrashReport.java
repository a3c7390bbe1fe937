/*
 * Stand-in for Tencent Bugly's CrashReport (its AAR is not linked here). It installs an uncaught
 * exception handler that logs the crash and hands it on to the previous handler; it keeps only
 * the fact that it was initialised in memory and uploads nothing, as there is no server.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean sInitialized;

    public static synchronized void initCrashReport(Context context, final String appId, boolean debug) {
        // One handler per process, so a second init does not log each crash twice.
        if (sInitialized) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in thread " + thread.getName() + " (app " + appId + ")", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        sInitialized = true;
        Log.d(TAG, "initCrashReport appId=" + appId + " debug=" + debug);
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
