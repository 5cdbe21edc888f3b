package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's TTFeedAd; the stand-in never makes one. Image modes: 2 small, 3 large, 4 group,
 * 5 video; getAdView is the ad's own view.
 */
public interface TTFeedAd extends TTNativeAd {
    String getTitle();

    String getSource();

    List<TTImage> getImageList();

    int getImageMode();

    View getAdView();
}
