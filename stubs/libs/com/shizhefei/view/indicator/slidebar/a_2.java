package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

/** Small replacement for shizhefei ViewPagerIndicator: obfuscated name of ColorBar. */
public class a_2 extends ColorBar {
    public a_2(Context context, int color, int height) {
        super(context, color, height);
    }
}
