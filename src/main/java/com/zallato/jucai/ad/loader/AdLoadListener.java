/*
 * Single callback through which AdLoader returns each result, with where set to the ad type.
 */
package com.zallato.jucai.ad.loader;

/**
 * 广告加载结果；ad 为 null 表示没有广告
 */
public interface AdLoadListener {
    void onLoaded(String where, Object ad);
}
