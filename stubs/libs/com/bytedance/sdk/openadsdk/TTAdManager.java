package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK's ad manager: b(context) gives the ad loader, which never has an ad and reports an
 * error to the splash listener (posted, main thread); a(context) gives the download controller.
 */
public class TTAdManager {
    public d_2 b(Context context) {
        return (slot, listener) -> new Handler(Looper.getMainLooper()).post(() -> listener.a(20001, "没有广告"));
    }

    public h_2 a(Context context) {
        return new h_2();
    }
}
