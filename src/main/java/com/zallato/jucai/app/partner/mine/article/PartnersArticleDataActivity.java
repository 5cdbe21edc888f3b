/*
 * Paged list of the partner's article statistics. initView connects a SmartRefreshLayout and a
 * RecyclerView adapter over the articles list. initData and the pull-to-refresh and load-more
 * listeners all funnel into loadData. loadData sends the page field as the requested page, and on
 * success moves page to the next page from the response. It then replaces or appends rows
 * according to its type argument. Tapping a row passes the whole item as the serializable "data"
 * extra to the detail screen.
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
import com.zallato.jucai.app.partner.mine.article.adapter.PartnerArticleDataAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.partner.article.ArticleDataVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 合作伙伴 软文推广数据列表
 *
 */

public class PartnersArticleDataActivity extends BaseAc implements View.OnClickListener {


    private PartnerArticleDataAdapter      adapter;
    private SmartRefreshLayout             refreshLayout;
    /**
     * Backs the adapter; replaceArticles and appendArticles change this instance in place and then
     * notify the adapter.
     */
    private ArrayList<ArticleDataVo.ListBean> articles = new ArrayList<>();

    /**
     * These listener fields are set when the object is constructed and forward to private methods,
     * so initView can register them directly.
     */
    private OnItemClickListener<ArticleDataVo.ListBean> itemClickListener = (v, item, position) -> onItemClick(v, item, position);
    private OnRefreshListener refreshListener = refreshLayout -> onRefresh(refreshLayout);
    private OnLoadMoreListener loadMoreListener = refreshLayout -> onLoadMore(refreshLayout);

    /**
     * Next page to request, starting at 1. onRefresh resets it, and loadData's success callback
     * moves it to the response's page + 1 unless the last page was reached.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {


        return R.layout.activity_partner_article_data;
    }

    @Override
    public void initView() {

        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("文章数据");

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);


        RecyclerView recycleView = findView(R.id.recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);

        adapter = new PartnerArticleDataAdapter(activity, articles);
        adapter.setOnRyClickListener(itemClickListener);
        recycleView.setAdapter(adapter);

    }

    /**
     *
     * @param itemView item控件
     * @param item item实体
     * @param position item的位置
     */
    private void onItemClick(View itemView, ArticleDataVo.ListBean item, int position) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", item);
        openActivity(PartnerArticleDataDetailAc.class, bundle);
    }


    private void onRefresh(RefreshLayout refreshlayout){
        // Resetting before the load makes a refresh ask for the first page again, whatever load
        // more had advanced page to.
        page = 1;
        loadData(1);

    }

    private void onLoadMore(RefreshLayout refreshlayout){
        // Uses the current page value, which the previous successful response already set to the
        // following page.
        loadData(2);


    }

    @Override
    public void initData() {

        // page is still 1 here, so the first load requests page 1 and replaces the empty list.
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
        // The sign covers page and pageSize only, the entries present when it is computed.
        map.put("sign", SignUtil.sign(map));

        ApiService.getArticleDataList(map, new ApiCallback(activity) {

            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());

                ArticleDataVo vo = gson.fromJson(json, ArticleDataVo.class);

                // Both values arrive as strings; Integer.valueOf throws NumberFormatException on a
                // non-numeric value.
                int totalPage = Integer.valueOf(vo.getTotal_page());
                // Compares against the page that was just requested. With total_page 3 and page 3
                // requested, load more is switched off. With page 1 requested and a response page
                // of "1", load more stays on and page becomes 2.
                if (page == totalPage){
                    refreshLayout.setEnableLoadMore(false);
                }else {
                    refreshLayout.setEnableLoadMore(true);
                    page = Integer.valueOf(vo.getPage()) + 1;
                }


                // Type 1, the initial load or a pull refresh, replaces the list; type 2, load
                // more, appends to it.
                if (type == 1) {
                    replaceArticles(vo.getList());
                }else {
                    appendArticles(vo.getList());
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code 2005 is also passed to MyApp.handleErrorMessage, after the base callback's
                // own handling.
                if (code == 2005){
                    MyApp.handleErrorMessage(msg);
                }
                // Ends whichever gesture started the request with a failure state, so the refresh
                // header or load-more footer is released.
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
    private void appendArticles(List<ArticleDataVo.ListBean> lists){
        // An empty page ends loading with the no-more-data footer and leaves the list unchanged.
        if (lists.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            articles.addAll(lists);
            // The insert range starts at the old size: with 20 rows and 20 new ones, rows 20 to 39
            // are announced as inserted.
            adapter.notifyItemRangeInserted(articles.size() - lists.size(), lists.size());
            // 加载完成，整个布局可以再次拉
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 取新的数据替换原来数据
     * @param lists 新的数据
     */
    private void replaceArticles(List<ArticleDataVo.ListBean> lists){
        // Clearing and refilling keeps the same list instance the adapter was given; a full change
        // notification is used because row count and content may both change.
        articles.clear();
        articles.addAll(lists);
        adapter.notifyDataSetChanged();

        // 刷新完成
        refreshLayout.finishRefresh();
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
