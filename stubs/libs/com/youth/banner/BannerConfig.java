package com.youth.banner;

import android.view.Gravity;

/** Small replacement for youth Banner 1.4: indicator positions. */
public class BannerConfig {
    /**
     * Here RIGHT is a Gravity value that Banner applies as is. In the library it is a code that
     * Banner maps to a gravity.
     */
    public static final int RIGHT = Gravity.RIGHT | Gravity.BOTTOM;
}
