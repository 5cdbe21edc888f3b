/*
 * Lists the users invited by the user whose uid comes in the launching intent, with a back button,
 * pull-to-refresh and load-more. refreshData always asks for page 1 and replaces the whole list,
 * while loadMoreData asks for the stored page and appends to it. Both move the page field to the
 * server's page plus one unless that page was the last, in which case load-more is turned off.
 * Every request carries the uid and a sign computed over its other entries.
 */
package com.zallato.jucai.app.user.tudi;

import android.support.annotation.NonNull;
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
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.app.partner.adapter.PartnerUserListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 邀请列表
 */

public class InviteListActivity extends BaseAc implements View.OnClickListener{

    private SmartRefreshLayout refreshLayout;
    private PartnerUserListAdapter adapter;
    private ArrayList<PartnerUserListVo.ListBean> items = new ArrayList<>();
    /**
     * The field is reset here, though refreshData sends page 1 as a literal and relies on its
     * response to set the field.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            page = 1;
            refreshData();
        }
    };
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadMoreData();
        }
    };

    private int page = 1;
    private String uid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tudi_invite_list;
    }

    @Override
    public void initView() {
        // If getExtras() returns null the call throws and the catch asks the activity to finish;
        // if the extras exist but lack uid, getString returns null and no exception is thrown.
        try{
            uid = getIntent().getExtras().getString("uid");
        }catch (Exception e){
            activity.finish();
        }

        ImageView imageView = findView(R.id.img_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        AutofitTextView textView = findView(R.id.action_title);
        textView.setText("邀请列表");

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        RecyclerView recyclerView = findView(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares items, so the request callbacks edit that list and only need to
        // notify.
        adapter = new PartnerUserListAdapter(activity,items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        Map<String,String> data = new HashMap<>();
        // Page is fixed at "1" here instead of being read from the field.
        data.put("page","1");
        data.put("page_size","20");
        data.put("uid",uid);
        // The sign is added last and is computed over page, page_size and uid.
        data.put("sign",SignUtil.sign(data));
        HttpClient.getInviteList(data, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                refreshLayout.finishRefresh();
                Gson gson = new Gson();
                PartnerUserListVo listVo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);
                //页数更新
                int page = Integer.valueOf(listVo.getPage());
                //是否为最后一页
                if(page == Integer.valueOf(listVo.getTotal_page())){
                    // Example: page 1 of 1 disables load-more and leaves the field alone; page 1
                    // of 4 enables it and sets the field to 2, which loadMoreData then requests.
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    InviteListActivity.this.page = page + 1;
                }
                // All rows are replaced even when the new list is empty; this screen has no empty
                // view.
                items.clear();
                items.addAll(listVo.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failed refresh keeps the current rows and page.
                refreshLayout.finishRefresh(false);
            }
        });
    }

    private void loadMoreData(){
        Map<String,String> data = new HashMap<>();
        // Uses the field that the last successful response advanced.
        data.put("page",String.valueOf(page));
        data.put("page_size","20");
        data.put("uid",uid);
        data.put("sign",SignUtil.sign(data));
        HttpClient.getInviteList(data, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                refreshLayout.finishLoadMore();
                Gson gson = new Gson();
                PartnerUserListVo listVo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);
                //页数更新
                int page = Integer.valueOf(listVo.getPage());
                //是否为最后一页
                if(page == Integer.valueOf(listVo.getTotal_page())){
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    InviteListActivity.this.page = page + 1;
                }
                List<PartnerUserListVo.ListBean> list = listVo.getList();
                items.addAll(list);
                // The insert notice starts at the size before the append: 20 rows plus 20 new ones
                // gives start 20 and count 20.
                adapter.notifyItemRangeInserted(items.size()-list.size(),list.size());

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Page is unchanged after a failure, so the next load-more asks for the same page.
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and a tap on it closes the screen.
        if(v.getId() == R.id.img_back){
            activity.finish();
        }
    }
}
