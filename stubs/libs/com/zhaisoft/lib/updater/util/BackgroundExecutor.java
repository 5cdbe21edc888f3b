package com.zhaisoft.lib.updater.util;

/** Small replacement for the zhaisoft updater library's BackgroundExecutor: runs work on a background thread. */
public class BackgroundExecutor {
    public static void execute(Runnable task) {
        ThreadUtil.execute(task);
    }
}
