package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Small replacement for youth Banner 1.4: page animations; Default is the plain slide. */
public class Transformer implements ViewPager.PageTransformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = Transformer.class;

    @Override
    public void transformPage(View page, float position) {
    }
}
