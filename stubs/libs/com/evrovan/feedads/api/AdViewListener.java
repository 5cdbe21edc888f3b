package com.evrovan.feedads.api;

/** Stand-in for the evrovan feed-ads SDK: a feed ad view's listener. */
public interface AdViewListener {
    void onFailed(Exception e);

    void onSuccess();

    void onClose();

    void onAdClick();
}
