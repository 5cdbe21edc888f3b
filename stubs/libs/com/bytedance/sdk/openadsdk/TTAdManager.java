package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK's ad manager: createAdNative gives the ad loader, which never has an ad and reports
 * an error to the splash listener (posted, main thread); getGlobalAppDownloadController gives the download controller.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        // Every load fails with 20001; Pangle's loader requests real ads.
        return (slot, listener) -> new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "没有广告"));
    }

    public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
        return new TTGlobalAppDownloadController();
    }
}
