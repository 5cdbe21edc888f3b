/*
 * Categories load once from initData and again whenever refresh_article_cate arrives with no name
 * or with a name not in the list. Each load rebuilds the whole FragmentAdapter from the response's
 * subscribed list and re-attaches the tabs. cates mirrors the adapter's pages index for index, and
 * onCatesChanged relies on that to turn a name into a page. Subclasses change the category type,
 * the request and the recommend position through the protected hooks.
 */
package com.zallato.jucai.app.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.app.adapter.FragmentAdapter;
import com.zallato.jucai.app.home.morecate.MoreAndAddCateActivity;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.vo.CateVo;
import com.zallato.jucai.vo.MoreCateVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Home tab: one HomeTabContentFragment page per subscribed article category (the first is the
 * recommend page), a search entry and the "more categories" screen. refresh_article_cate with a
 * name selects that category, without one reloads the categories; home_recommend selects the first.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    protected FragmentAdapter adapter;
    /**
     * In the same order as the pager's pages; replaced as a whole on each load.
     */
    private ArrayList<CateVo> cates = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        findView(view, R.id.home_search).setOnClickListener(this);
        findView(view, R.id.home_more_cate).setOnClickListener(this);
        tabLayout = findView(view, R.id.home_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = findView(view, R.id.home_vp);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // null: no name to select, so the first page shows.
        loadCates(null);
    }

    /** "article" or "video": the type MoreAndAddCateActivity loads and saves. */
    protected String getCateType() {
        return "article";
    }

    protected void requestCates(ApiCallback callback) {
        ArticleApi.getArticleCates(callback);
    }

    protected boolean isRecommendPage(int position) {
        return position == 0;
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        if (message.getType() == EventType.refresh_article_cate.getType()) {
            onCatesChanged(message.getValue());
        } else if (message.getType() == EventType.home_recommend.getType() && adapter != null && adapter.getCount() > 0) {
            viewPager.setCurrentItem(0);
        }
    }

    /** A channel name selects that page; null means the subscriptions changed, so they are reloaded. */
    protected void onCatesChanged(String name) {
        if (name == null) {
            loadCates(null);
            return;
        }
        // Linear search by exact name; if two categories share a name, the first one wins.
        for (int i = 0; i < cates.size(); i++) {
            if (name.equals(cates.get(i).getName())) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
        // An unknown name means the list is stale: reload it and select that name afterwards,
        // falling back to page 0 if the new list still lacks it.
        loadCates(name);
    }

    private void loadCates(final String selectName) {
        requestCates(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // data arrives as an untyped Gson tree; round-tripping it through JSON maps it
                // onto MoreCateVo.
                MoreCateVo vo = gson.fromJson(gson.toJson(response.getData()), MoreCateVo.class);
                showCates(vo.getSubscribed(), selectName);
            }
        });
    }

    private void showCates(List<CateVo> list, String selectName) {
        // The reply can arrive after the fragment is detached, and isAdded guards
        // getChildFragmentManager below; a missing subscribed list leaves the old pages in place.
        if (!isAdded() || list == null) {
            return;
        }
        cates.clear();
        cates.addAll(list);
        // A new adapter is built each time rather than updating the old one.
        adapter = new FragmentAdapter(getChildFragmentManager());
        int selected = 0;
        for (int i = 0; i < cates.size(); i++) {
            CateVo cate = cates.get(i);
            adapter.addFragment(cate.getName(), HomeTabContentFragment.newInstance(cate.getId(), isRecommendPage(i)));
            // Example: list [Recommend, Tech, Sports] with selectName "Tech" gives selected 1;
            // with null it stays 0.
            if (cate.getName().equals(selectName)) {
                selected = i;
            }
        }
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from this adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selected);
    }

    /** The page the user sees, or null before the categories have loaded. */
    protected HomeTabContentFragment getCurrentPage() {
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        // Follows the pager's current index into the adapter; the cast holds because showCates
        // adds only HomeTabContentFragment pages.
        return (HomeTabContentFragment) adapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_search) {
            openActivity(SearchActivity.class);
        } else if (v.getId() == R.id.home_more_cate) {
            Bundle bundle = new Bundle();
            // Subclasses override getCateType so that the category screen edits the matching list.
            bundle.putString("type", getCateType());
            openActivity(MoreAndAddCateActivity.class, bundle);
        }
    }
}
