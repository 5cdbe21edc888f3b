package com.qq.e.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT banner SDK: never loads an ad; loadAD reports no-ad to the listener (posted, main thread). */
public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Context context, ADSize size, String appId, String posId) {
        super(context);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNoAD(AdError.NO_AD);
        });
    }

    public void destroy() {
        listener = null;
    }
}
