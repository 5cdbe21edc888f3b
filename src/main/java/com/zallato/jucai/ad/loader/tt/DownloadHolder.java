/*
 * Creates one TTAdManager lazily on the first call and returns that same instance afterwards; the
 * method is synchronized so that concurrent first calls cannot build two.
 */
package com.zallato.jucai.ad.loader.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 头条广告 SDK 管理器的唯一实例
 */
public class DownloadHolder {
    private static TTAdManager manager;

    public static synchronized TTAdManager get(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
