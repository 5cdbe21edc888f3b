package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small replacement for shizhefei ViewPagerIndicator: obfuscated IndicatorViewPager. a(adapter) = setAdapter, a(int,
 * boolean) = setCurrentItem; nested a_2 = IndicatorFragmentPagerAdapter (a() count, a(..) tab view, b(int) fragment),
 * d = OnIndicatorPageChangeListener.
 */
public class b_2 extends IndicatorViewPager {
    private d listener;

    public b_2(com.shizhefei.view.indicator.a_2 indicator, ViewPager viewPager) {
        super(indicator, viewPager);
    }

    public void a(a_2 adapter) {
        setAdapter(adapter);
    }

    public void a(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
    }

    public void setOnIndicatorPageChangeListener(d listener) {
        this.listener = listener;
    }

    @Override
    protected void onIndicatorPageChange(int preItem, int currentItem) {
        if (listener != null) listener.a(preItem, currentItem);
    }

    public static abstract class a_2 extends IndicatorFragmentPagerAdapter {
        public a_2(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract int a();

        public abstract View a(int position, View convertView, ViewGroup container);

        public abstract Fragment b(int position);

        @Override
        public int getCount() {
            return a();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            return a(position, convertView, container);
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return b(position);
        }
    }

    public interface d {
        void a(int preItem, int currentItem);
    }
}
