package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's TTImage: one image of a feed ad. */
public interface TTImage {
    String getImageUrl();
}
