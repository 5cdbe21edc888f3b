package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's app-download controller; there are no downloads, so it does nothing. */
public class TTGlobalAppDownloadController {
    public void changeDownloadStatus(int status, long downloadId) {
    }

    public void removeDownloadTask(long downloadId) {
    }
}
