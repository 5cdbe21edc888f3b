package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's TTAdNative, the ad loader: loadSplashAd loads a splash ad. */
public interface TTAdNative {
    void loadSplashAd(AdSlot slot, SplashAdListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }
}
