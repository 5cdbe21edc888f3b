package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Small replacement for shizhefei FixedIndicatorView: tabs share the width equally; a click selects a tab and tells the
 * item-select listener; the selected tab is marked selected, coloured by the transition listener and underlined by
 * the scroll bar.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    boolean splitEqually = true;
    private OnItemSelectedListener listener;
    private ColorBar bar;
    private OnTransitionTextListener transition;
    private int current = -1;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(v -> {
                int pre = current;
                setCurrentItem(position, true);
                if (listener != null) listener.onItemSelected(v, position, pre);
            });
            addView(tab, splitEqually ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        current = -1;
        setCurrentItem(0, false);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScrollBar(ColorBar bar) {
        this.bar = bar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
        setCurrentItem(current, false);
    }

    /**
     * anim is ignored in this stub, so the bar jumps under the new tab, where shizhefei's
     * FixedIndicatorView can slide it there.
     */
    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= getChildCount()) return;
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
            if (transition != null) transition.apply(getChildAt(i), i, i == item);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bar != null && current >= 0 && current < getChildCount()) {
            View tab = getChildAt(current);
            bar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
