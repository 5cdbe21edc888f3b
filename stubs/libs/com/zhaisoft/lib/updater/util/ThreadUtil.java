package com.zhaisoft.lib.updater.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Small replacement for the zhaisoft updater library's ThreadUtil: runs work on a background thread. */
public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
