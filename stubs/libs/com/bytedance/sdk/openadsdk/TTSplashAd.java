package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the Pangle ad SDK's TTSplashAd; the stand-in never makes one. */
public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
