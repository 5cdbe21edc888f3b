package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK: obfuscated TTFeedAd; the stand-in never makes one. a() title, b() source,
 * c() images (a() = url), d() image mode (2 small, 3 large, 4 group, 5 video), e() the ad's own view.
 */
public interface f_2 extends k {
    String a();

    String b();

    List<Image> c();

    int d();

    View e();

    interface Image {
        String a();
    }
}
