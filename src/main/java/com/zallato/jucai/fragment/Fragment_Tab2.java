/*
 * Hosts a tab strip over a ViewPager with one Fragment_Video page per video category, next to a
 * separate ad view. initView puts the fixed hot category at the head of categories and links the
 * indicator to the pager. It then requests the category list from the server and starts the ad.
 * The pager adapter is created and set only when a category reply succeeds, and it reads
 * categories by index for both the pages and the tab titles. If the request fails before any
 * server category has arrived, an error layout with a reload button replaces the content.
 */
package com.zallato.jucai.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.db.ta.sdk.TMAwView;
import com.db.ta.sdk.TmListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.stats.AdsClickTracker;
import com.zallato.jucai.model.VOAdsClick;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOCategory;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Tab2 extends BaseZhaiFragment {
    /**
     * Ad view looked up in the layout by setupAdView and destroyed in onDestroy.
     */
    TMAwView adView;
    private String tabName;
    private int tabIndex;
    private IndicatorViewPager indicatorHelper;
    /**
     * Tab list that the pager adapter reads by index: the fixed hot category first, then the
     * server categories in reply order.
     */
    List<VOCategory> categories = new ArrayList<VOCategory>();
    CategoryPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    /**
     * Paging state for the category request; current_page is sent as it is, and total_page is
     * updated from each successful reply.
     */
    VOPage page = new VOPage();


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.fragment_tab_video);

        Resources res = getResources();

        // Added before the server list so it stays at index 0. The error handler relies on a size
        // of 1 meaning no server categories have loaded. The list is emptied first, because a
        // rebuilt view runs initView again on this same fragment.
        categories.clear();
        addDefaultCategory();

        Bundle args = getArguments();
        tabName = args.getString("intent_String_tabname");
        tabIndex = args.getInt("intent_int_index");

        ViewPager viewPager = (ViewPager) findView(R.id.fragment_tabmain_viewPager);
        Indicator indicator = (Indicator) findView(R.id.fragment_tabmain_indicator);

        // A red bar of height 5 marks the selected tab; selected and unselected titles share size
        // 16 and differ only in color.
        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.RED, 5));
        int selectColor = res.getColor(R.color.tab_top_text_2);
        int unSelectColor = res.getColor(R.color.tab_top_text_1);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(16
                , 16));
        // Keeps up to four pages on each side of the current one alive, so nearby category lists
        // are not rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(4);
        indicatorHelper = new IndicatorViewPager(indicator, viewPager);

        // Inflater from the application context, which the pager adapter uses for its tab views.
        inflater = LayoutInflater.from(getApplicationContext());
        Log.d("cccc", "Fragment 将要创建View " + this);
        // The category request starts before the ad view loads, and its reply is what builds the
        // pager adapter.
        loadCategories();

        setupAdView();

    }

    private void setupAdView() {
       // Every ad callback is only logged, except a click, which is also reported.
       adView = (TMAwView) findView(R.id.TMAw1);
        adView.setAdListener(new TmListener() {

            @Override
            public void onReceiveAd() {
                //广告收到
                Log.d("========", "onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd() {
                //广告未收到
                Log.d("========", "onFailedToReceiveAd");
            }

            @Override
            public void onLoadFailed() {
                //广告加载失败
                Log.d("========", "onLoadFailed");
            }

            @Override
            public void onCloseClick() {
                //广告被点击关闭
                Log.d("========", "onCloseClick");
            }

            @Override
            public void onAdClick() {
                //广告被点击
                Log.d("========", "onAdClick");
                // A click is reported with the type tuia, the app code as id and position 4.
                VOAdsClick adsClick = new VOAdsClick();
                adsClick.ad_type = "tuia";
                adsClick.ad_id = String.valueOf(AppConstants.APP_CODE);
                adsClick.position = "4";
                AdsClickTracker.report(adsClick);
            }

            @Override
            public void onAdExposure() {
                //显示曝光
                Log.d("========", "onAdExposure");

            }
        });
        // The listener is set before loading so that callbacks from this load reach it.
        adView.loadAd(AppConstants.APP_CODE);
    }

    void destroyAd() {

        // Does nothing when setupAdView has not run yet.
        if (adView != null) {
            adView.destroy();
        }
    }

    private void addDefaultCategory() {
        VOCategory defaultCategory = new VOCategory();
        defaultCategory.name = "推荐";
        defaultCategory.id = "hot";
        categories.add(defaultCategory);
    }

    /**
     * Sends the token, current_page and the classification video to the category endpoint; the
     * reply's data is serialized again and read as a List of VOCategory.
     */
    private void loadCategories() {
        final VOBaseRequest<VOArticleRequest> request = new VOBaseRequest<VOArticleRequest>();
        final VOArticleRequest articleRequest = new VOArticleRequest();
        String token = PreferenceUtil.getString(getActivity(), "token");
        articleRequest.token = token;
        articleRequest.current_page = page.current_page;
        articleRequest.classification = "video";
        request.datas = articleRequest;
        Gson gson = new Gson();
        String url = gson.toJson(request);


        NetworkManager.getInstance().request(ApiEndpoint.GET_CATEGORY_LIST, url, new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                handleResponse((VOBase) response);
            }

            public void handleResponse(final VOBase response) {
                // A 200 reply appends the server categories after the default one; any other code
                // shows result_message as a toast and leaves the pager as it was.
                if (response.result_code.equals("200")) {
                    final Gson gson = new Gson();

                    page.total_page = response.total_page;
                    String json_data = new Gson().toJson(response.data);
                    try {
                        List<VOCategory> data = gson.fromJson(json_data, new TypeToken<List<VOCategory>>() {
                        }.getType());
                        categories.addAll(data);

                        // The adapter is set only after the list is filled, so getCount sees every
                        // category from the start.
                        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
                        indicatorHelper.setAdapter(pagerAdapter);
                    } catch (Exception e) {
                        // A parse failure is logged and no adapter is set, so only a later
                        // successful reply builds the pager.
                        e.printStackTrace();
                        Log.w("dev.json", e.getLocalizedMessage());
                    }
                } else {
                    showToast(response.result_message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (categories.size() < 2) {
                    findView(R.id.layout_error).setVisibility(View.VISIBLE);
                    findView(R.id.root).setVisibility(View.GONE);
                    findView(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reload hides the error layout and runs the same request again; a
                            // later success then appends the server categories.
                            findView(R.id.layout_error).setVisibility(View.GONE);
                            findView(R.id.root).setVisibility(View.VISIBLE);
                            loadCategories();
                        }
                    });
                } else {
                    // When server categories are already shown, an error only makes sure the
                    // content stays visible.
                    findView(R.id.layout_error).setVisibility(View.GONE);
                    findView(R.id.root).setVisibility(View.VISIBLE);

                }

            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onShowLazy() {
        super.onShowLazy();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onHideLazy() {
        super.onHideLazy();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("cccc", "Fragment所在的Activity onPause, onPauseLazy " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);

        // The ad view is released together with the fragment itself, not when its view is
        // destroyed.
        destroyAd();
    }

    /**
     * Returns a fragment with an empty argument Bundle, so initView reads null for tabName and 0
     * for tabIndex.
     */
    public static Fragment_Tab2 newInstance(String name) {
        Bundle args = new Bundle();
        Fragment_Tab2 fragment = new Fragment_Tab2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds pages and tab titles from categories by index; each page is a new Fragment_Video
     * whose tabName is the category id and whose position is the index.
     */
    private class CategoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment_Video preViewFragment = new Fragment_Video();
            Bundle bundle = new Bundle();
            bundle.putString("intent_String_tabName", categories.get(position).id);
            bundle.putInt("intent_int_position", position);
            preViewFragment.setArguments(bundle);
            return preViewFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the ViewPager to keep its existing pages when the data set
            // changes rather than rebuild them.
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView tv = (TextView) convertView;
            tv.setText(categories.get(position).name);
            // Tab width is the drawn title width times 1.3 plus 8dp. Example: a 40px title at
            // density 2 gets 52 + 16 = 68px.
            tv.setWidth((int) (getTextWidth(tv) * 1.3f) + dpToPx(getApplicationContext(), 8));
            return convertView;
        }

        public int dpToPx(Context context, int dp) {
            // Converts dp to pixels by the display density and truncates the result; 8dp at
            // density 2.5 gives 20.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                    .getDisplayMetrics());
        }

        private int getTextWidth(TextView textView) {
            if (textView == null)
                return 0;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
            // left plus width is the right edge of the text bounds, so any left bearing counts
            // toward the width.
            return bounds.left + bounds.width();
        }


    }

}
