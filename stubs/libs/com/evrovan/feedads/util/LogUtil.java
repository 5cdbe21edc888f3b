package com.evrovan.feedads.util;

import android.util.Log;

/** Stand-in for the evrovan feed-ads SDK's log helper. */
public class LogUtil {
    private static final String TAG = "feedads";

    public static void logInitError(Exception e) {
        Log.e(TAG, "init failed", e);
    }

    public static void logError(Exception e) {
        Log.e(TAG, "error", e);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
