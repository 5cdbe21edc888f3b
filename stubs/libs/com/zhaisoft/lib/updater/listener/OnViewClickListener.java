package com.zhaisoft.lib.updater.listener;

import android.os.SystemClock;
import android.view.View;

/** Small replacement for the zhaisoft updater library's OnViewClickListener: a click listener that ignores repeat clicks within 500 ms. */
public abstract class OnViewClickListener implements View.OnClickListener {
    private long lastClick = -1000;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < 500) return;
        lastClick = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
