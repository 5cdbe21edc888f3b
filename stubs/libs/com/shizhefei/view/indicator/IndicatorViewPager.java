package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/** Small replacement for shizhefei IndicatorViewPager: keeps an indicator and a ViewPager of fragments in step. */
public class IndicatorViewPager {
    protected final ViewPager viewPager;
    private final a_2 indicator;

    public IndicatorViewPager(a_2 indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener((view, select, pre) -> viewPager.setCurrentItem(select, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int current = viewPager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                int pre = current;
                current = position;
                indicator.a(position, true);
                onIndicatorPageChange(pre, position);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter.tabAdapter);
        indicator.a(viewPager.getCurrentItem(), false);
    }

    protected void onIndicatorPageChange(int preItem, int currentItem) {
    }

    public static abstract class IndicatorFragmentPagerAdapter {
        final FragmentPagerAdapter pagerAdapter;
        final a_2.b_2 tabAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
                }
            };
            tabAdapter = new a_2.b_2() {
                @Override
                public int b() {
                    return getCount();
                }

                @Override
                public View a(int position, View convertView, ViewGroup container) {
                    return getViewForTab(position, convertView, container);
                }
            };
        }

        public abstract int getCount();

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
