/*
 * Lists users fetched from HttpClient.getTudiUsers with type "1" in a paged RecyclerView and shows
 * four summary counts fetched once from HttpClient.getTudiStats with the same type. initView binds
 * every view, builds the adapter over the fragment's own items list and then fires both requests,
 * leaving initData empty. Refresh, sort selection and load-more all call loadList, which reads and
 * updates the shared page, sort and loading fields: the first two restart at page 1 and replace
 * the rows, load-more adds the next page below them. Every parameter map is signed with
 * SignUtil.sign before the sign entry is put in.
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
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.partner.adapter.PartnerUserListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.dialog.PopupSelector;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.partner.PartnerUserBottomVo;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TudiFragment extends BaseFragment {

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView changeListView;

    private SmartRefreshLayout refreshLayout;
    private PartnerUserListAdapter listAdapter;
    /**
     * The adapter holds this same list, so rows change by mutating it here and then calling the
     * matching notify method.
     */
    private ArrayList<PartnerUserListVo.ListBean> items = new ArrayList<>();
    private TextView totalPersonText;
    private TextView superVipText;
    private TextView notActivityText;
    private TextView activityNumText;

    /**
     * Set while a list request is pending; loadList ignores calls until the success or error
     * callback clears it.
     */
    private boolean loading;
    private PopupSelector sortPopup;

    /**
     * Page to ask for next: 1 at start and after refresh or a sort change, otherwise the server's
     * current page plus one.
     */
    private int page = 1;
    /**
     * Passed as the sort parameter; overwritten by the code chosen in the sort popup.
     */
    private String sort = "2";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_tudi;
    }

    @Override
    public void initView(View view) {
        changeListView = findView(view, R.id.change_list);
        changeListView.setOnClickListener(changeListClick);

        refreshLayout = findView(view, R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);


        RecyclerView recycleView = findView(view, R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);

        listAdapter = new PartnerUserListAdapter(context, items);
        listAdapter.setOnInviteIconClick(inviteIconListener);
        listAdapter.setOnRyClickListener(rowClickListener);
        recycleView.setAdapter(listAdapter);

        totalPersonText = findView(view,R.id.total_person);
        superVipText = findView(view,R.id.super_vip);
        notActivityText = findView(view,R.id.not_activity);
        activityNumText = findView(view,R.id.activity_num);

        emptyLayout = findView(view, R.id.empty_layout);
        emptyText = findView(view, R.id.empty_text);

        sortPopup = new PopupSelector(context);

        // Requests start here because their callbacks fill views that are bound only in this
        // method.
        loadBottomStats();
        loadList(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private void loadBottomStats(){
        Map<String,String> params=new HashMap<>();
        params.put("type","1");

        // The sign is computed before it is put in the map, so it covers only the type entry.
        String sign=SignUtil.sign(params);
        params.put("sign",sign);

        HttpClient.getTudiStats(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson=new Gson();
                PartnerUserBottomVo bottomVo=gson.fromJson(gson.toJson(response.getData()), PartnerUserBottomVo.class);
                showBottomStats(bottomVo);
            }
        });
    }

    /**
     * 分页
     * 模式 1 刷新 2 加载更多
     * @param mode
     */
    public void loadList(int mode){
        // Returns with no request while another is pending; a refresh or sort change made at that
        // moment sends nothing.
        if (loading) {
            return;
        }
        loading = true;

        Map<String,String> params=new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size","20");
        params.put("sort",sort);

        params.put("type", String.valueOf(1));
        // Signed over page, page_size, sort and type, then added under "sign".
        String sign=SignUtil.sign(params);
        params.put("sign",sign);

        HttpClient.getTudiUsers(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                loading = false;
                // Finishes the load-more or the refresh indicator, matching the mode that started
                // the request.
                if (mode == 2) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }

                Gson gson=new Gson();
                PartnerUserListVo listVo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);

                // Paging values come back as strings. Example: page "2" of total_page "4" keeps
                // load-more on and sets page to 3; page "4" of "4" turns load-more off and leaves
                // page unchanged.
                int currentPage = Integer.valueOf(listVo.getPage());
                int totalPage = Integer.valueOf(listVo.getTotal_page());

                if (currentPage == totalPage) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = currentPage + 1;
                }
                // Mode 2 adds rows below the current ones; other modes replace them.
                if(mode == 2){
                    appendList(listVo.getList());
                }else {
                    showList(listVo.getList());
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // Resetting loading lets later requests through; passing false marks the refresh
                // or load-more as failed.
                loading = false;
                if (mode == 2) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void showBottomStats(PartnerUserBottomVo bottomVo){
        // Counts are shown as the strings the value object holds.
        totalPersonText.setText(bottomVo.getNumber());
        superVipText.setText(bottomVo.getVip_number());
        notActivityText.setText(bottomVo.getNot_active_number());
        activityNumText.setText(bottomVo.getActive_number());
    }

    private void showList(List<PartnerUserListVo.ListBean> items){
        // The empty view appears only if there are no rows yet and the new page is empty too;
        // otherwise it is hidden, and an empty page keeps any rows already shown.
        if (this.items.size() == 0 && items.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂时没有徒弟");
        }else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Only a non-empty page replaces the current rows.
        if (items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 插入分页数据到列表
     * @param items
     */
    private void appendList(List<PartnerUserListVo.ListBean> items){
        this.items.addAll(items);
        // Start of the inserted range is the old size: 40 rows plus 20 new gives size 60, so
        // positions 40 to 59 are announced.
        listAdapter.notifyItemRangeInserted(this.items.size()-items.size(),items.size());
    }


    private View.OnClickListener changeListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap while the popup is open does nothing.
            if(sortPopup.isShowing()) {
                return;
            }
            sortPopup.show(changeListView,new OnResultListener() {
                @Override
                public void result(String code) {
                    // Changing sort restarts at page 1 and replaces the rows.
                    sort = code;
                    page = 1;
                    loadList(1);
                }
            });
        }
    };

    private OnItemClickListener<PartnerUserListVo.ListBean> inviteIconListener = new OnItemClickListener<PartnerUserListVo.ListBean>(){

        @Override
        public void onClick(View v,PartnerUserListVo.ListBean data,int position) {
            // Opens the invite flow for the uid of the tapped row.
            BrowserUtils.openInvite(context,data.getUid());
        }
    };

    private OnItemClickListener<PartnerUserListVo.ListBean> rowClickListener = new OnItemClickListener<PartnerUserListVo.ListBean>() {
        @Override
        public void onClick(View v, PartnerUserListVo.ListBean data, int position) {

        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Page goes back to 1 before the request so the refresh replaces the rows from the
            // top.
            page = 1;
            loadList(1);
        }
    };
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Requests the page stored by the last success; load-more is disabled after the last
            // page arrives.
            loadList(2);
        }
    };
}
