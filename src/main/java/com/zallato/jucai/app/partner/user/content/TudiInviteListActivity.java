/*
 * Shows a paged list of invites for the uid passed in the intent extras, in a refresh layout
 * wrapping a vertical list. loadFirstPage asks for page 1 and replaces the shared inviteList; the
 * load-more gesture calls loadNextPage, which asks for the page number held in `page` and appends.
 * Both success paths read the server's page and total_page: when they match, load-more is switched
 * off; otherwise `page` moves to the next page. The adapter reads inviteList in place, so every
 * change to the list is followed by a notify call.
 */
package com.zallato.jucai.app.partner.user.content;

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
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.adapter.PartnerUserListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class TudiInviteListActivity extends BaseAc implements View.OnClickListener {

    /**
     * Sent as the uid parameter on every page request.
     */
    private String uid;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list object, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<PartnerUserListVo.ListBean> inviteList = new ArrayList<>();
    private PartnerUserListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tudi_invite_list;
    }

    @Override
    public void initView() {
        try{
            // getExtras() returns null when the intent has no extras; that exception, or any other
            // thrown here, finishes the activity.
            uid = getIntent().getExtras().getString("uid");
        } catch (Exception e){
            activity.finish();
        }

        ImageView backView = findView(R.id.img_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        AutofitTextView title = findView(R.id.action_title);
        title.setText("邀请列表");


        refreshLayout = findView(R.id.refresh_layout);
        // The listener fields are initialised before initView runs, so they are already non-null
        // here.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        RecyclerView recyclerView = findView(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter keeps inviteList itself; rows appear only after a notify call in a success
        // callback.
        adapter= new PartnerUserListAdapter(activity, inviteList);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadFirstPage() {
        Map<String, String> params = new HashMap<>();
        params.put("page","1");
        params.put("page_size","20");
        params.put("uid",uid);
        // SignUtil.sign receives the map before the sign key is put, so any parameter put after
        // this line would not be passed to it.
        params.put("sign", SignUtil.sign(params));
        ApiService.getInviteList(params,new ApiCallback(activity){
            @Override
            public void onSuccess(ApiResponse response) {
                // The refresh indicator is finished before parsing, so it stops even if the
                // parsing below throws.
                refreshLayout.finishRefresh();
                Gson gson = new Gson();
                // Serialising getData() back to JSON and parsing it again turns whatever object
                // the response holds into the typed PartnerUserListVo.
                PartnerUserListVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);

                // Example: page "1" with total_page "3" turns load-more on and sets page to 2;
                // page "3" with total_page "3" turns it off and leaves page unchanged.
                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());
                if (current == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = current + 1;
                }

                // A first-page load replaces every row, so a refresh never duplicates entries.
                inviteList.clear();
                inviteList.addAll(vo.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
               // Passing false marks the refresh as failed; inviteList is left as it was.
               refreshLayout.finishRefresh(false);
            }
        });
    }

    private void loadNextPage() {
        Map<String, String> params = new HashMap<>();
        // Holds the next page number, set by the last successful response.
        params.put("page",String.valueOf(page));
        params.put("page_size","20");
        params.put("uid",uid);
        params.put("sign", SignUtil.sign(params));
        ApiService.getInviteList(params,new ApiCallback(activity){
            @Override
            public void onSuccess(ApiResponse response) {
                refreshLayout.finishLoadMore();
                Gson gson = new Gson();
                PartnerUserListVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);

                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());
                if (current == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = current + 1;
                }

                List<PartnerUserListVo.ListBean> pageData = vo.getList();
                inviteList.addAll(pageData);
                // Only the new rows are announced. Example: 20 rows plus a page of 20 gives size
                // 40, so the range starts at 40 - 20 = 20 and has 20 items.
                adapter.notifyItemRangeInserted(inviteList.size() - pageData.size(), pageData.size());
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // A failed load-more leaves `page` as it was, so the next pull asks for the same
                // page again.
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;

            default:
                break;
        }
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadFirstPage();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    /**
     * Starts at 1 and only moves forward when a response reports a page below total_page.
     */
    private int page = 1;
}
