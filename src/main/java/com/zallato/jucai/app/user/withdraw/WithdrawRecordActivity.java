/*
 * Shows a paged list of income records fetched from the server, with pull-to-refresh and load-more
 * driven by a SmartRefreshLayout. initViews wires the refresh layout and a RecyclerView whose
 * adapter is given this activity's records list, so loadRecords only changes that list and
 * notifies the adapter. Each successful response sets the page used by the next load-more request,
 * and turns load-more off once the last page arrives. Tapping an item whose click flag is "1"
 * opens BindWechatActivity, and the protocol button opens a URL read from preferences.
 */
package com.zallato.jucai.app.user.withdraw;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.user.bind.BindWechatActivity;
import com.zallato.jucai.app.user.withdraw.adapter.IncomeRecordAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.wallet.IncomeVo;
import com.zallato.jucai.vo.wallet.WithdrawListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class WithdrawRecordActivity extends BaseAc implements View.OnClickListener{
    /**
     * Next page number sent on load-more. After each response that is not the last page it becomes
     * currPage+1; on the last page it is left unchanged.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to the adapter, so changing it here changes what the
     * RecyclerView shows once the adapter is notified.
     */
    private ArrayList<IncomeVo> records=new ArrayList<>();
    private IncomeRecordAdapter adapter;

    @Override
    public void initViews() {
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.withdraw_protocol).setOnClickListener(this);
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        RecyclerView recyclerView = findView(R.id.withdraw_record_ry);
        // A one-column vertical grid lays rows out like a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IncomeRecordAdapter(activity, records);
        adapter.setOnRyClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    public void initData() {
        // The first load uses the refresh path, so it replaces the list and ends the refresh
        // indicator.
        loadRecords(1);
    }

    private final OnRefreshListener refreshListener=new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            loadRecords(1);
        }
    };

    private final OnLoadMoreListener loadMoreListener=new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadRecords(2);
        }
    };

    // loadType: 1 = refresh, 2 = load more
    private void loadRecords(final int loadType) {
        HashMap params=new HashMap<>();
        params.put("page_size","20");
        // A refresh always asks for page 1, while load-more asks for page. For example, a first
        // response of page 1 of 3 leaves page at 2, so the next load-more requests 2. Refresh
        // stores a String here and load-more stores an Integer.
        params.put("current_page", loadType==1?"1":Integer.valueOf(page));
        HttpClient.getWithdrawRecords(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson=new Gson();
                // Serialises the untyped data back to JSON so Gson can map it onto WithdrawListVo.
                WithdrawListVo list = gson.fromJson(gson.toJson(response.getData()), WithdrawListVo.class);
                final int currPage = Integer.valueOf(list.getPage());
                final int totalPage = Integer.valueOf(list.getTotal_page());
                // If currPage equals totalPage, for example 3 of 3, load-more is disabled and page
                // keeps its value. Otherwise page advances, for example from 1 of 3 to 2.
                if(currPage==totalPage) refreshLayout.setEnableLoadMore(false);
                else page=currPage+1;
                if(loadType==1){
                    replaceRecords(list.getList());
                }else appendRecords(list.getList());
            }
            @Override
            public void onFailure(int code, String msg) {
                MyApp.showToast(msg);
                // Ends whichever indicator this request started and marks it failed, so the
                // spinner does not hang.
                if(loadType==2) refreshLayout.finishLoadMore(false);
                else refreshLayout.finishRefresh(false);
            }
        });
    }

    private void appendRecords(ArrayList<IncomeVo> list) {
        records.addAll(list);
        // Only the newly added range is notified. With 20 existing rows and 20 new ones, start is
        // 40-20=20 and count is 20.
        adapter.notifyItemRangeInserted(records.size()-list.size(), list.size());
        refreshLayout.finishLoadMore();
    }

    private void replaceRecords(ArrayList<IncomeVo> list){
        // A refresh drops all earlier pages before adding page 1's rows.
        records.clear();
        records.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    private OnItemClickListener<IncomeVo> itemClickListener=new OnItemClickListener() {
        @Override
        public void onClick(View v, Object item, int position) {
            onItemClicked(v, (IncomeVo) item, position);
        }

        public void onItemClicked(View v, IncomeVo item, int position) {
            // Only items whose click field is "1" respond; taps on any other item do nothing.
            if("1".equals(item.getClick())){
                openActivity(BindWechatActivity.class);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.withdraw_protocol:
                // The link comes from the "account_time_description" preference. If it is empty, a
                // toast with R.string.exit_and_retry_or_connect_custom is shown instead of opening
                // a browser.
                String url = PrefsUtil.getString("account_time_description", "");
                if(TextUtils.isEmpty(url)) MyApp.showToast(getResources().getString(R.string.exit_and_retry_or_connect_custom));
                else BrowserUtils.openUrl(activity, url);
                break;
            default:
                break;
        }
    }
}
