package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Stand-in for the Baidu banner SDK: never loads an ad; reports no-ad to the listener once set (posted, main thread). */
public class AdView extends FrameLayout {
    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        // Always fails; Baidu's AdView loads an ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("没有广告"));
    }

    public void destroy() {
    }
}
