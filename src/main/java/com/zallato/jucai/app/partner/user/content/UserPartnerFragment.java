/*
 * Shows the partner tab: a paged partner list, an empty-state panel and three counters from a
 * stats request of type 4. loadList sends tab 4 and the `sort` value, and asks for page 1 on type
 * 1 or the stored `page` on type 2. Each success turns load-more off on the last page, or else
 * moves `page` on by one, and then replaces or appends rows in partnerList, which the adapter
 * reads in place. `loading` is set while a request is in flight and is used only to drop load-more
 * gestures.
 */
package com.zallato.jucai.app.partner.user.content;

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
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.adapter.PartnerPartnerAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.vo.partner.PartnerUserBottomVo;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPartnerFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_partner;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        refreshLayout = findView(view, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        RecyclerView recyclerView = findView(view, R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter keeps partnerList, so rows change only through the showList and appendList
        // notify calls.
        adapter = new PartnerPartnerAdapter(context, partnerList);
        recyclerView.setAdapter(adapter);

        partnerTotalView = findView(view, R.id.partner_total_num);
        totalNumView = findView(view, R.id.total_num);
        activityNumView = findView(view, R.id.activity_num);
        emptyLayout = findView(view, R.id.empty_layout);
        emptyText = findView(view, R.id.empty_text);

        // The stats and the first page are fetched independently; either can arrive first.
        loadBottomStats();
        loadList(1);
    }

    private void loadBottomStats() {
        Map<String, String> params = new HashMap<>();
        // Type "4" selects the partner counters shown by showBottomStats.
        params.put("type", "4");
        params.put("sign", SignUtil.sign(params));

        ApiService.getBottomStats(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                PartnerUserBottomVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserBottomVo.class);
                showBottomStats(vo);
            }
        });
    }

    private void showBottomStats(PartnerUserBottomVo vo) {
        // Three partner figures feed the three counters; unlike the all-users tab, there is no VIP
        // or inactive count.
        partnerTotalView.setText(vo.getSub_partner_total());
        totalNumView.setText(vo.getSub_partner_team_total());
        activityNumView.setText(vo.getSub_partner_team_active_total());
    }


    /**
     * A load-more made while loading is set is dropped and its indicator finished; a refresh always
     * goes out. loadType 1 replaces the list and 2 appends to it.
     */
    public void loadList(int loadType) {
        if (loading && loadType == 2) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Also set for a refresh, so a load-more during a refresh is dropped.
        loading = true;

        Map<String, String> params = new HashMap<>();
        // A first-page load always sends "1", so refresh needs no reset of `page`; only load-more
        // uses the stored value.
        params.put("page", loadType == 1 ? "1" : String.valueOf(page));
        params.put("page_size", "20");
        params.put("sort", sort);
        params.put("tab", "4");
        params.put("sign", SignUtil.sign(params));

        ApiService.getUserList(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Cleared before anything else so a later load-more is not blocked.
                loading = false;
                if (loadType == 2) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                Gson gson = new Gson();
                PartnerUserListVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);

                // Example: page "1" with total_page "2" enables load-more and sets page to 2; the
                // next load-more returns page "2", which matches total and turns load-more off.
                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());
                if (current == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = current + 1;
                }

                if (loadType == 2) {
                    appendList(vo.getList());
                } else {
                    showList(vo.getList());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                loading = false;
                if (loadType == 2) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void showList(List<PartnerUserListVo.ListBean> list) {
        // The empty panel shows only when there are no rows yet and the response is empty too; it
        // is hidden in every other case.
        if (partnerList.size() == 0 && list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂时没有合伙人");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // An empty response leaves the current rows in place, so a refresh that returns nothing
        // does not clear an existing list.
        if (list.size() > 0) {
            partnerList.clear();
            partnerList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendList(List<PartnerUserListVo.ListBean> list) {
        partnerList.addAll(list);
        // Example: 20 rows plus 15 new gives size 35, so the inserted range starts at 35 - 15 = 20
        // with 15 items.
        adapter.notifyItemRangeInserted(partnerList.size() - list.size(), list.size());
    }

    private SmartRefreshLayout refreshLayout;
    private TextView partnerTotalView;
    private TextView totalNumView;
    private TextView activityNumView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    private PartnerPartnerAdapter adapter;
    private ArrayList<PartnerUserListVo.ListBean> partnerList = new ArrayList<>();

    /**
     * Next page for load-more, moved forward only by a successful response below the last page.
     */
    private int page = 1;
    /**
     * Sent with every list request and never changed in this class.
     */
    private String sort = "3";
    private boolean loading;

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadList(1);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadList(2);
        }
    };
}
