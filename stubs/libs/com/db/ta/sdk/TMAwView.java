package com.db.ta.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Tuia ad view: never loads an ad; loadAd reports failure to the listener (posted, main thread). */
public class TMAwView extends FrameLayout {
    private TmListener listener;

    public TMAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(TmListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails; Tuia's view would fetch an ad.
     */
    public void loadAd(int appCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveAd();
        });
    }

    public void destroy() {
        listener = null;
    }
}
