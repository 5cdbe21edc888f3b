package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/** Small replacement for shizhefei OnTransitionTextListener: colours and sizes (sp) the text of selected/other tabs. */
public class OnTransitionTextListener {
    private int selectColor, unSelectColor;
    private boolean colorSet;
    private float selectSize, unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        colorSet = true;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    /** The text view inside a tab; the tab itself by default. */
    public TextView getTextView(View tabItemView, int position) {
        return (TextView) tabItemView;
    }

    /**
     * Text switches at once between the two colours and sizes. The library's listener blends them
     * by how far the page has scrolled.
     */
    public void apply(View tabItemView, int position, boolean selected) {
        TextView text = getTextView(tabItemView, position);
        if (colorSet) text.setTextColor(selected ? selectColor : unSelectColor);
        if (selectSize > 0) text.setTextSize(selected ? selectSize : unSelectSize);
    }
}
