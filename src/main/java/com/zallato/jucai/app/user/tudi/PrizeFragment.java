/*
 * Lists reward records, list type 3, page by page with pull-to-refresh and load-more, and shows a
 * reward total from the summary endpoint queried with the same type. Both requests start from
 * initView, and the total is not requested again on refresh. The shared page state is reset to 1
 * before a refresh and set to the response's page plus one after each success, unless that
 * response was the last page, which switches load-more off. loadData's loadType selects refresh
 * handling (1) or load-more handling (2).
 */
package com.zallato.jucai.app.user.tudi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.app.user.tudi.adapter.PrizeListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.vo.partner.PartnerUserBottomVo;
import com.zallato.jucai.vo.tudi.TudiVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 奖励
 */

public class PrizeFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private PrizeListAdapter adapter;
    private TextView totalPrizeText;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    private int page = 1;
    private ArrayList<TudiVo.ListBean> items = new ArrayList<>();
    /**
     * The field is reset first because loadData builds its request from it.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            page = 1;
            loadData(1);
        }
    };
    /**
     * Requests whatever page the previous success stored; nothing is reset here.
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadData(2);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prize;
    }

    @Override
    public void initView(View view) {
        totalPrizeText = findView(view,R.id.total_prize);
        refreshLayout = findView(view,R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        RecyclerView recyclerView = findView(view,R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        emptyLayout = findView(view,R.id.empty_layout);
        emptyText = findView(view,R.id.empty_text);
        // The adapter is given the items list itself, so later changes to items only need a
        // notify.
        adapter = new PrizeListAdapter(activity,items);
        recyclerView.setAdapter(adapter);
        loadSummary();
        loadData(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private void loadSummary(){
        Map<String,String> data = new HashMap<>();
        // Only type goes into the signed map, and the sign is added after it.
        data.put("type","3");
        data.put("sign",SignUtil.sign(data));
        HttpClient.getTudiSummary(data, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                PartnerUserBottomVo bottomVo = gson.fromJson(gson.toJson(response.getData()), PartnerUserBottomVo.class);
                // Without an onFailure override, only a successful response updates the total.
                totalPrizeText.setText(bottomVo.getMoney_all());
            }
        });
    }

    public void loadData(int loadType){
        Map<String,String> data = new HashMap<>();
        data.put("page",String.valueOf(page));
        data.put("page_size","20");
        data.put("type", String.valueOf(3));
        // The sign must come after the three entries it is computed from.
        data.put("sign", SignUtil.sign(data));
        HttpClient.getTudiList(data, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                if(loadType == 2){
                    refreshLayout.finishLoadMore();
                }else {
                    refreshLayout.finishRefresh();
                }

                Gson gson = new Gson();
                // The data payload is converted back to JSON so Gson can parse it as TudiVo.
                TudiVo tudiVo = gson.fromJson(gson.toJson(response.getData()), TudiVo.class);
                //页数更新
                int page = Integer.valueOf(tudiVo.getPage());
                //是否为最后一页
                if(page == Integer.valueOf(tudiVo.getTotal_page())){
                    // Example: page 2 with total_page 2 ends paging and keeps the field; page 2
                    // with total_page 6 stores 3. The field is written through PrizeFragment.this
                    // because the local page hides it.
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    PrizeFragment.this.page = page + 1;
                }
                if(loadType == 2){
                    appendList(tudiVo.getList());
                }else {
                    showList(tudiVo.getList());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The spinner ends as failed, and page and the rows stay as they were.
                super.onFailure(code, msg);
                if(loadType == 2){
                    refreshLayout.finishLoadMore(false);
                }else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void showList(List<TudiVo.ListBean> list){
        // The empty view and its reward text appear only when nothing is shown and the response is
        // empty too.
        if(items.size() == 0 && list.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂时没有奖励");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // An empty result leaves the current rows in place.
        if(list.size()>0){
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendList(List<TudiVo.ListBean> list){
        items.addAll(list);
        // The notice starts at the size before the append, so 20 existing rows and 20 new ones
        // give start 20 and count 20.
        adapter.notifyItemRangeInserted(items.size()-list.size(),list.size());
    }
}
