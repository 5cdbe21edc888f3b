/*
 * Paged list of the partner's own articles, using the same refresh and load-more paging as the
 * article data list. initView wires a SmartRefreshLayout and an adapter over articles. initData,
 * the refresh listener, the load-more listener and a refresh_article_manager_list event all reach
 * loadData. onSuccess moves page forward from the response and ends the current gesture before
 * replacing or appending rows. Tapping a row opens the article detail screen with only the item's
 * adv_id as the "id" extra.
 */
package com.zallato.jucai.app.partner.mine.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.mine.article.adapter.PartnerArticleManagerAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.partner.article.ArticleManagerVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 合作伙伴 软文推广我的文章列表
 *
 */

public class PartnersArticleManagerActivity extends BaseAc implements View.OnClickListener {


    private PartnerArticleManagerAdapter      adapter;
    private SmartRefreshLayout             refreshLayout;
    /**
     * Shared with the adapter; replaceArticles and appendArticles change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<ArticleManagerVo.ListBean> articles = new ArrayList<>();

    /**
     * These listener fields are set when the object is constructed and forward to the private
     * handlers below, so initView can register them directly.
     */
    private OnItemClickListener<ArticleManagerVo.ListBean> itemClickListener = (v, item, position) -> onItemClick(v, item, position);
    private OnRefreshListener refreshListener = refreshLayout -> onRefresh(refreshLayout);
    private OnLoadMoreListener loadMoreListener = refreshLayout -> onLoadMore(refreshLayout);

    /**
     * Next page to request. It is reset to 1 by refresh and by initData, and set to the response's
     * page + 1 after a successful load that is not on the last page.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {


        return R.layout.activity_partner_article_manager;
    }

    @Override
    public void initView() {

        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("我的文章");

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);


        RecyclerView recycleView = findView(R.id.recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);

        adapter = new PartnerArticleManagerAdapter(activity, articles);
        adapter.setOnRyClickListener(itemClickListener);
        recycleView.setAdapter(adapter);

    }

    /**
     *
     * @param itemView item控件
     * @param item item实体
     * @param position item的位置
     */
    private void onItemClick(View itemView, ArticleManagerVo.ListBean item, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", item.getAdv_id());
        openActivity(PartnerMineArticleDetailAc.class, bundle);
    }


    private void onRefresh(RefreshLayout refreshlayout){
        // Resetting makes a refresh always request page 1.
        page = 1;
        loadData(1);

    }

    private void onLoadMore(RefreshLayout refreshlayout){
        // Requests the page that the last successful response set.
        loadData(2);


    }


    /**
     * 收到刷新文章列表的事件时重新加载
     * @param message 事件
     */
    @Subscribe
    public void onEvent(EventMessage message) {

        // Only the refresh_article_manager_list type triggers a reload, and other event types are
        // ignored. The reload goes through initData, which resets page, so the list restarts at
        // page 1.
        if (message.getType() == EventType.refresh_article_manager_list.getType()) {

            // 刷新数据
            initData();

        }
    }

    @Override
    public void initData() {

        // The reset matters because initData also runs on the refresh event, when load more may
        // already have advanced page.
        page = 1;
        loadData(1);

    }

    /**
     *
     * @param type 1：下拉刷新 2：上拉加载
     */
    private void loadData(int type){

        Map<String,String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", "20");
        // The sign is computed from page and pageSize only, so any new parameter must be put
        // before this line to be covered.
        map.put("sign", SignUtil.sign(map));

        ApiService.getArticleManagerList(map, new ApiCallback(activity) {

            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());

                ArticleManagerVo vo = gson.fromJson(json, ArticleManagerVo.class);

                // If the requested page equals total_page, load more is switched off. Otherwise
                // page becomes the response page + 1, so page "2" of 5 sets page to 3.
                // Integer.valueOf throws on non-numeric strings.
                int totalPage = Integer.valueOf(vo.getTotal_page());
                if (page == totalPage){
                    refreshLayout.setEnableLoadMore(false);
                }else {
                    refreshLayout.setEnableLoadMore(true);
                    page = Integer.valueOf(vo.getPage()) + 1;
                }


                // Here the gesture is finished before the rows change, whereas the data list
                // finishes its refresh inside replaceArticles.
                if (type == 1) {
                    // 刷新完成
                    refreshLayout.finishRefresh();
                    replaceArticles(vo.getList());
                }else {
                    // 加载完成
                    refreshLayout.finishLoadMore();
                    appendArticles(vo.getList());
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code 2005 is also passed to MyApp.handleErrorMessage, after the base callback's
                // handling.
                if (code == 2005){
                    MyApp.handleErrorMessage(msg);
                }
                // Ends the gesture matching this request's type with a failure state, so the
                // header or footer is released.
                if (type == 2) {
                    // 加载失败
                    refreshLayout.finishLoadMore(false);
                }else {
                    // 刷新失败
                    refreshLayout.finishRefresh(false);
                }

            }

        });


    }

    /**
     * 加载更多数据
     * @param lists 新加载的数据
     */
    private void appendArticles(List<ArticleManagerVo.ListBean> lists){
        // An empty page switches the footer to no-more-data and leaves the list unchanged; this
        // runs after onSuccess has already called finishLoadMore.
        if (lists.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            articles.addAll(lists);
            // Appends use a full change notification rather than a range insert, so all visible
            // rows are rebound.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取新的数据替换原来数据
     * @param lists 新的数据
     */
    private void replaceArticles(List<ArticleManagerVo.ListBean> lists){
        // Clearing and refilling keeps the same instance the adapter was given, so the
        // notification below reaches the adapter's data.
        articles.clear();
        articles.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
        }
    }

}
