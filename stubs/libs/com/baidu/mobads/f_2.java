package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** Stand-in for the Baidu splash SDK: obfuscated SplashAd; never shows an ad, reports failure to the listener (posted, main thread). */
public class f_2 {
    public f_2(Context context, ViewGroup container, g_2 listener, String adPlaceId) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a("没有广告"));
    }
}
