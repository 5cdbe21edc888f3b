package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.RequestParameters;

/** Stand-in for the Baidu native ad SDK: never loads an ad; makeRequest reports no-ad to the listener (posted, main thread). */
public class BaiduNativeH5AdView extends FrameLayout {
    private BaiduNativeH5EventListner listener;

    BaiduNativeH5AdView(Context context) {
        super(context);
    }

    public void setEventListener(BaiduNativeH5EventListner listener) {
        this.listener = listener;
    }

    /**
     * Never fetches and only posts onAdFail; Baidu's view requests an ad.
     */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFail("没有广告");
        });
    }

    public void recordImpression() {
    }

    public interface BaiduNativeH5EventListner {
        void onAdDataLoaded();

        void onAdFail(String reason);

        void onAdShow();

        void onAdClick();
    }
}
