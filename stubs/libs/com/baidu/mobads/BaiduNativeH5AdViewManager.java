package com.baidu.mobads;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** Stand-in for the Baidu native ad SDK: hands out one ad view per placement. */
public class BaiduNativeH5AdViewManager {
    private static final BaiduNativeH5AdViewManager INSTANCE = new BaiduNativeH5AdViewManager();
    private final Map<BaiduNativeAdPlacement, BaiduNativeH5AdView> views = new WeakHashMap<>();

    public static BaiduNativeH5AdViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the colour argument, which the Baidu SDK uses as the ad view's background.
     */
    public BaiduNativeH5AdView getBaiduNativeH5AdView(Context context, BaiduNativeAdPlacement placement, int backgroundColorRes) {
        BaiduNativeH5AdView view = views.get(placement);
        if (view == null) {
            view = new BaiduNativeH5AdView(context);
            views.put(placement, view);
        }
        return view;
    }
}
