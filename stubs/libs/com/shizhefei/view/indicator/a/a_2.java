package com.shizhefei.view.indicator.a;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Small replacement for shizhefei ViewPagerIndicator: obfuscated OnTransitionTextListener. a(View,int) =
 * getTextView, a(int,int) = setColor, a(float,float) = setSize.
 */
public class a_2 extends OnTransitionTextListener {
    public TextView a(View tabItemView, int position) {
        return super.getTextView(tabItemView, position);
    }

    @Override
    public TextView getTextView(View tabItemView, int position) {
        return a(tabItemView, position);
    }

    public a_2 a(int selectColor, int unSelectColor) {
        setColor(selectColor, unSelectColor);
        return this;
    }

    public a_2 a(float selectSize, float unSelectSize) {
        setSize(selectSize, unSelectSize);
        return this;
    }
}
