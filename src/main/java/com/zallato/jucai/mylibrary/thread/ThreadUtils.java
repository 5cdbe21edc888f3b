/*
 * Posts work to the main thread's queue, now or after a delay.
 */
package com.zallato.jucai.mylibrary.thread;

import android.os.Handler;
import android.os.Looper;

/** 在主线程执行 */
public class ThreadUtils {

    public static void post(Runnable runnable) {
        // A zero delay still queues the task. It does not run inline, even when called on the main
        // thread.
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // A new Handler on the main looper is made per call, so there is no handle kept for
        // removing the task later.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }
}
