package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Small replacement for shizhefei ViewPagerIndicator's Indicator, a strip of tab views. setCurrentItem selects a tab;
 * IndicatorAdapter makes the tab views; OnItemSelectedListener hears tab clicks.
 */
public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setScrollBar(ColorBar bar);

    void setOnTransitionListener(OnTransitionTextListener listener);

    void setCurrentItem(int item, boolean anim);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup container);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
