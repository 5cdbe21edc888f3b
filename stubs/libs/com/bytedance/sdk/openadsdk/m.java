package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the Pangle ad SDK: obfuscated TTSplashAd (a() = its view); the stand-in never makes one. */
public interface m {
    View a();

    void a(a_2 listener);

    /** a(view, type) = clicked, b(view, type) = shown, a() = skipped, b() = time over. */
    interface a_2 {
        void a(View view, int type);

        void b(View view, int type);

        void a();

        void b();
    }
}
