package com.baidu.mobads;

/** Stand-in for the Baidu splash SDK's SplashAdListener. */
public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
