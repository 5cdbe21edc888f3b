package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Small replacement for shizhefei ViewPagerIndicator: obfuscated name of Indicator, a strip of tab views. a(int,
 * boolean) selects a tab; b_2 is the tab adapter (b() = count, a(..) = tab view); d hears tab clicks.
 */
public interface a_2 {
    void setAdapter(b_2 adapter);

    void setOnItemSelectListener(d listener);

    void setScrollBar(ColorBar bar);

    void setOnTransitionListener(OnTransitionTextListener listener);

    void a(int item, boolean anim);

    abstract class b_2 {
        public abstract int b();

        public abstract View a(int position, View convertView, ViewGroup container);
    }

    interface d {
        void a(View selectItemView, int select, int preSelect);
    }
}
