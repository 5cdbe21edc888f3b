package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the GDT native express SDK: the view of a loaded ad; the stand-in SDK never makes one. */
public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract void destroy();

    public abstract void setMediaListener(MediaListener listener);

    public abstract BoundData getBoundData();

    public interface MediaListener {
    }

    public interface BoundData {
        int getAdPatternType();

        String getTitle();
    }
}
