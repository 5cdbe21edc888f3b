package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Stand-in for the Pangle ad SDK: obfuscated TTNativeAd; a(..) = registerViewForInteraction. */
public interface k {
    void a(ViewGroup container, List<View> clickViews, List<View> creativeViews, a_2 listener);

    /** a(view, ad) = clicked, b(view, ad) = creative clicked, a(ad) = shown. */
    interface a_2 {
        void a(View view, k ad);

        void b(View view, k ad);

        void a(k ad);
    }
}
