package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

/** Stand-in for the Baidu native ad SDK's NativeResponse, one loaded ad; the stand-in never makes one. */
public interface NativeResponse {
    String getTitle();

    String getImageUrl();

    List<String> getMultiPicUrls();

    void recordImpression(View view);

    void handleClick(View view);
}
