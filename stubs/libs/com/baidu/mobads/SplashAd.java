package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** Stand-in for the Baidu splash SDK's SplashAd: never shows an ad, reports failure to the listener (posted, main thread). */
public class SplashAd {
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId) {
        // Always fails; Baidu's SplashAd loads an ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("没有广告"));
    }
}
