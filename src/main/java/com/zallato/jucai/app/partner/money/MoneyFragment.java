/*
 * Shows a partner's earnings summary and a paged list of credited income records, with buttons
 * that lead to withdrawal and withdrawal history. The summary reloads on every onResume. The list
 * loads page 1 once in initView, then through the pull-to-refresh and load-more callbacks. Both
 * list paths use loadRecords and share the page field: refresh resets it to 1, and each successful
 * response sets it to the next page to fetch. Results either replace or extend the records list,
 * and the adapter is notified about that same list.
 */
package com.zallato.jucai.app.partner.money;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.R;
import com.zallato.jucai.app.partner.adapter.GotMoneyRecordAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.vo.partner.MoneyInfoVo;
import com.zallato.jucai.vo.partner.PartnerMoneyLogVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合伙人收益
 */
public class MoneyFragment extends BaseFragment implements View.OnClickListener {

    private TextView totalIncomeView, lastMonthPlanView, lastMonthGetView, currentMonthPlanView;
    private GotMoneyRecordAdapter adapter;
    /**
     * records is the list instance handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<PartnerMoneyLogVo.ListBean> records = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the next page number to request. It starts at 1 and moves forward only from server
     * responses.
     */
    private int page = 1;

    @Override
    public void initView(View view) {
        findView(view, R.id.withdraw_btn).setOnClickListener(this);
        findView(view, R.id.withdraw_record).setOnClickListener(this);

        totalIncomeView = findView(view, R.id.total_income);
        lastMonthPlanView = findView(view, R.id.last_month_plan);
        lastMonthGetView = findView(view, R.id.last_month_get);
        currentMonthPlanView = findView(view, R.id.current_month_plan);
        refreshLayout = findView(view, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        findView(view, R.id.withdraw_record).setOnClickListener(this);

        RecyclerView recycleView = findView(view, R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new GotMoneyRecordAdapter(activity, records);
        recycleView.setAdapter(adapter);

        loadRecords(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_partner_money;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here, and not in initView, fetches the totals again each time the fragment comes
        // back to the foreground, such as after a withdrawal screen closes.
        loadMoneyInfo();
    }

    private void loadMoneyInfo() {
        ApiService.getMoneyInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The response data is serialized back to JSON and parsed into MoneyInfoVo, which
                // turns whatever getData returns into the typed object.
                MoneyInfoVo vo = gson.fromJson(gson.toJson(response.getData()), MoneyInfoVo.class);
                totalIncomeView.setText(vo.getMoney());
                lastMonthPlanView.setText(vo.getLast_month_estimate());
                lastMonthGetView.setText(vo.getLast_month_settlement());
                currentMonthPlanView.setText(vo.getThis_month_estimate());
            }
        });
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            page = 1;
            loadRecords(1);
        }
    };
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadRecords(2);
        }
    };

    /**
     * Type 1 means refresh and type 2 means load more. The type decides which indicator is
     * finished and whether results replace or extend the list. The signature covers page and
     * page_size and is computed before the sign entry is added.
     */
    public void loadRecords(final int type) {
        Map<String, String> sm = new HashMap<>();
        sm.put("page", String.valueOf(page));
        sm.put("page_size", "20");
        sm.put("sign", SignUtil.sign(sm));
        ApiService.getPartnerMoneyLog(sm, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (type == 2) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishRefresh(true);
                }
                Gson gson = new Gson();
                PartnerMoneyLogVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerMoneyLogVo.class);

                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());
                // With page "1" of total_page "3", load more stays enabled and page becomes 2.
                // Once current equals total, load more is switched off and page is left unchanged.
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
                // On failure the matching indicator is finished with false and page stays
                // unchanged, so the next pull asks for the same page again.
                if (type == 2) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void replaceRecords(List<PartnerMoneyLogVo.ListBean> list) {
        // An empty page leaves the current rows in place instead of clearing them.
        if (list.size() > 0) {
            records.clear();
            records.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendRecords(List<PartnerMoneyLogVo.ListBean> list) {
        records.addAll(list);
        // The insert range starts at the old size. With 20 rows and 20 new ones, the size becomes
        // 40 and rows 20 to 39 are announced.
        adapter.notifyItemRangeInserted(records.size() - list.size(), list.size());
    }

    // 去提现
    @Override
    public void onClick(View view) {
        // Sends the two buttons to the withdrawal screen and the withdrawal history screen.
        switch (view.getId()) {
            case R.id.withdraw_btn:
                openActivity(PartnerWithdrawActivity.class);
                break;
            case R.id.withdraw_record:
                openActivity(WithdrawRecordAc.class);
                break;
        }
    }
}
