package com.zhaisoft.lib.updater.log;

import android.util.Log;

/** Small replacement for the zhaisoft updater library's LogUtil: a debug log line. */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
