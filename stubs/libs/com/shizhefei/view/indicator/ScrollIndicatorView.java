package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** Small replacement for shizhefei ScrollIndicatorView: tabs keep their own width and scroll sideways. */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final FixedIndicatorView tabs;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new FixedIndicatorView(context, null);
        tabs.splitEqually = false;
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabs.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        tabs.setOnItemSelectListener(listener);
    }

    @Override
    public void setScrollBar(ColorBar bar) {
        tabs.setScrollBar(bar);
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        tabs.setOnTransitionListener(listener);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        tabs.setCurrentItem(item, anim);
        View tab = tabs.getChildAt(item);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
