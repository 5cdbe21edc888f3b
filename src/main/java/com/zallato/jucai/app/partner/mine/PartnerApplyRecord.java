/*
 * Shows the partner's past applications in a pull-to-refresh list paged 20 at a time. A first load
 * or a pull-down fetches page 1 and replaces the list; pulling up fetches nextPage and appends.
 * Both paths share the records list, which the adapter was given in initView. Both also decide
 * whether more can be loaded by comparing the returned page with total_page. Each callback closes
 * the refresh or load-more with success or failure so the SmartRefreshLayout header and footer
 * stop spinning.
 */
package com.zallato.jucai.app.partner.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.adapter.PartnerApplyRecordListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.partner.PartnerApplyRecordVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

// 合伙人申请记录
public class PartnerApplyRecord extends BaseAc implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;

    private PartnerApplyRecordListAdapter adapter;
    /**
     * Handed to the adapter in initView and afterwards only cleared or appended to, never
     * replaced, so the adapter and this screen keep working on one list.
     */
    private ArrayList<PartnerApplyRecordVo.ListBean> records = new ArrayList<>();

    private LinearLayout emptyLayout;
    private TextView emptyText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_apply_record;
    }

    @Override
    public void initView() {
        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("合伙人申请记录");

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        RecyclerView recyclerView = findView(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PartnerApplyRecordListAdapter(activity, records);
        recyclerView.setAdapter(adapter);

        emptyLayout = findView(R.id.empty_layout);
        emptyText = findView(R.id.empty_text);
    }

    @Override
    public void initData() {

        // Always asks for page 1; the first load and every pull-down share this method.
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("page_size", "20");
        map.put("sign", SignUtil.createSign(map));

        ApiService.getApplyRecords(map, new ApiCallback(activity){
            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String jsonData = gson.toJson(response.getData());
                PartnerApplyRecordVo vo = gson.fromJson(jsonData, PartnerApplyRecordVo.class);

                // When the page just read is the last one, load-more is turned off; otherwise
                // pulling up may fetch nextPage.
                if(vo.getPage().equals(vo.getTotal_page())) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                // The empty view is decided before records is cleared, so it shows only when the
                // previous list and the fresh page 1 are both empty.
                if(records.size() == 0 && vo.getList().size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("暂时没有申请");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

                refreshLayout.finishRefresh();
                nextPage = 2;

                // Clearing, adding the whole page and calling notifyDataSetChanged replaces
                // whatever was shown before.
                records.clear();
                records.addAll(vo.getList());

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String responseString) {
                super.onError(statusCode, responseString);
                // Passing false ends the refresh as failed and leaves the current records
                // untouched.
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Field initializers create both listeners with the object, so they already exist when
     * initView registers them.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            initData();
        }
    };

    /**
     * Starts at 2 because the first load always fetches page 1, and goes back to 2 with each
     * refresh. It advances only after a page that was not the last, so a failed load-more asks for
     * the same page again.
     */
    private int nextPage = 2;
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            loadMore();
        }
    };

    private void loadMore() {

        Map<String, String> map = new HashMap<>();
        // Uses nextPage as it stands; e.g. after a refresh it is 2, and once page 2 arrives and is
        // not the last it becomes 3.
        map.put("page", String.valueOf(nextPage));
        map.put("page_size", "20");
        map.put("sign", SignUtil.createSign(map));

        ApiService.getApplyRecords(map, new ApiCallback(activity){
            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String jsonData = gson.toJson(response.getData());
                PartnerApplyRecordVo vo = gson.fromJson(jsonData, PartnerApplyRecordVo.class);

                if(vo.getPage().equals(vo.getTotal_page())) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    nextPage++;
                }

                refreshLayout.finishLoadMore();

                List<PartnerApplyRecordVo.ListBean> list = vo.getList();
                records.addAll(vo.getList());
                // The new rows start where the old list ended: with 20 rows shown and 20 added,
                // size is 40 and positions 20 to 39 are reported as inserted.
                adapter.notifyItemRangeInserted(records.size() - list.size(), list.size());
            }

            @Override
            public void onError(int statusCode, String responseString) {
                super.onError(statusCode, responseString);
                // Only the footer is closed as failed; records stay as they were.
                refreshLayout.finishLoadMore(false);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i == R.id.img_back) {
            activity.finish();
        }
    }
}
