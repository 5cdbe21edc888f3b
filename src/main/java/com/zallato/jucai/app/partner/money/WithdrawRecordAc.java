/*
 * Shows the partner's withdrawal history as a paged list, under a titled header with a back
 * button. initData loads page 1, and the refresh and load-more listeners call loadRecords again
 * with type 1 or 2. The shared page field holds the next page to fetch: refresh resets it to 1,
 * and each success moves it forward from the server's page and total_page. Results replace or
 * extend the records list the adapter was built with, and the adapter is told about the change.
 */
package com.zallato.jucai.app.partner.money;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.R;
import com.zallato.jucai.app.partner.adapter.PartnerMoneyRecordListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.vo.partner.WithdrawRecordVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/*
* 提现记录
* */
public class WithdrawRecordAc extends BaseAc implements View.OnClickListener {

    private PartnerMoneyRecordListAdapter adapter;
    private ArrayList<WithdrawRecordVo.ListBean> records = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * page starts at 1 and changes only on successful responses, so a failed load-more asks for
     * the same page next time.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_withdraw_record;
    }

    @Override
    public void initView() {
        ImageView goBack = findView(R.id.img_back);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        AutofitTextView title = findView(R.id.action_title);
        title.setText("提现记录");

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        RecyclerView recycleView = findView(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new PartnerMoneyRecordListAdapter(activity, records);
        recycleView.setAdapter(adapter);
    }

    /**
     * Refresh resets page before the request, so the first page is fetched again whatever was
     * loaded before.
     */
    private OnRefreshListener refreshListener = (RefreshLayout refreshLayout) -> {
        page = 1;
        loadRecords(1);
    };

    private OnLoadMoreListener loadMoreListener = (RefreshLayout refreshLayout) -> {
        loadRecords(2);
    };

    @Override
    public void initData() {
        // The callback uses refreshLayout and the adapter, which initView creates, so this load
        // must not start before initView has run.
        loadRecords(1);
    }

    private void loadRecords(final int type) {
        Map<String, String> sm = new HashMap<>();
        sm.put("page", String.valueOf(page));
        sm.put("page_size", "20");
        // The signature is computed over page and page_size before the sign entry itself is added.
        sm.put("sign", SignUtil.sign(sm));
        ApiService.getWithdrawRecord(sm, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (type == 2) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishRefresh(true);
                }
                Gson gson = new Gson();
                WithdrawRecordVo vo = gson.fromJson(gson.toJson(response.getData()), WithdrawRecordVo.class);

                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());
                // With page "2" of total_page "2", load more is turned off and page stays 2. With
                // page "2" of "5", load more stays on and page becomes 3.
                if (current == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = current + 1;
                }
                if (type == 2) {
                    appendRecords(vo.getList());
                } else {
                    replaceRecords(vo.getList());
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (type == 2) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void replaceRecords(List<WithdrawRecordVo.ListBean> list) {
        // An empty result leaves the rows already on screen.
        if (list.size() > 0) {
            records.clear();
            records.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendRecords(List<WithdrawRecordVo.ListBean> list) {
        records.addAll(list);
        // The insert notification starts at the old size: 40 rows plus 15 new ones gives a size of
        // 55, and rows 40 to 54 are announced.
        adapter.notifyItemRangeInserted(records.size() - list.size(), list.size());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            activity.finish();
        }
    }
}
