package com.samsung.sea.retail.analytics.library;

import android.util.Log;

/**
 * Log helper of the analytics library; debug lines are written only when DEBUG is set.
 */
public class AnalyticsLog {
    /**
     * Also turns on the manifest permission check in {@link AnalyticsHandler#getInstance}.
     */
    public static boolean DEBUG = false;

    /**
     * DEBUG is read on every call, so it can be switched at runtime.
     */
    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Info and error lines are written whatever DEBUG is set to.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
