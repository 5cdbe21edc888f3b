package com.db.ta.sdk;

/** Stand-in for the Tuia ad SDK: the ad view's listener. */
public interface TmListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
