/*
 * Shows a paged list of list type 5 with pull-to-refresh and load-more, opening a detail screen
 * when an item is tapped and an invite screen from the empty-state button. The page field is
 * shared state: a refresh resets it to 1, and each successful response moves it to the server's
 * page plus one unless that page was the last. loadData takes a mode, 1 for the first load or a
 * refresh and 2 for load-more, which decides how the refresh layout is finished and whether rows
 * replace or extend the adapter's list.
 */
package com.zallato.jucai.app.user.tudi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.app.user.callback.CallBackActivity;
import com.zallato.jucai.app.user.tudi.adapter.CallBackListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.vo.tudi.TudiVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallBackFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private CallBackListAdapter adapter;
    private ArrayList<TudiVo.ListBean> items = new ArrayList<>();
    private OnItemClickListener<TudiVo.ListBean> itemClickListener = (view, bean, position)->openDetail(view,bean,position);
    private View.OnClickListener inviteClickListener = view->openInvite(view);
    private OnRefreshListener refreshListener = refreshLayout -> resetAndLoad(refreshLayout);
    private OnLoadMoreListener loadMoreListener = refreshLayout -> loadMore(refreshLayout);

    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callback;
    }

    @Override
    public void initView(View view) {
        refreshLayout = findView(view,R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        emptyLayout = findView(view,R.id.empty_layout);
        //去邀请
        findView(view,R.id.to_invite).setOnClickListener(inviteClickListener);
        RecyclerView recyclerView = findView(view,R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the same items list that showList and appendList change, so those
        // methods only have to notify it.
        adapter = new CallBackListAdapter(activity,items);
        adapter.setOnRyClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        loadData(1);
    }

    private void openDetail(View v, TudiVo.ListBean data, int position){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        openActivity(CallBackActivity.class, bundle);
    }

    private void openInvite(View v){
        openActivity(ShoutuActivity.class);
    }

    /**
     * page must be reset before loadData runs, because loadData reads the field when it builds the
     * request.
     */
    private void resetAndLoad(RefreshLayout refreshLayout){
        page = 1;
        loadData(1);
    }

    /**
     * Uses the page stored by the last successful response; after the last page, load-more is
     * disabled and stays off until a refresh response turns it back on.
     */
    private void loadMore(RefreshLayout refreshLayout){
        loadData(2);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public void loadData(int loadType){
        Map<String,String> data = new HashMap<>();
        data.put("page",String.valueOf(page));
        data.put("page_size","20");
        data.put("type", String.valueOf(5));
        // The sign is computed over the map once page, page_size and type are in it, so it has to
        // be the last entry added.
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
                // The response data is written back to JSON so Gson can parse it as TudiVo.
                TudiVo tudiVo = gson.fromJson(gson.toJson(response.getData()), TudiVo.class);
                //页数更新
                int page = Integer.valueOf(tudiVo.getPage());
                //是否为最后一页
                if(page == Integer.valueOf(tudiVo.getTotal_page())){
                    // Example: the server reports page 3 of 3, so load-more is switched off and
                    // the field stays as it is; page 2 of 3 switches it on and stores 3. The local
                    // page hides the field, so the field is written through CallBackFragment.this.
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    CallBackFragment.this.page = page + 1;
                }
                if(loadType == 2){
                    appendList(tudiVo.getList());
                }else {
                    showList(tudiVo.getList());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The spinner ends as failed and page is left unchanged, so the next attempt asks
                // for the same page again.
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
        // The empty view shows only when nothing is on screen and the response brings no rows
        // either.
        if(items.size() == 0 && list.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // An empty refresh result keeps the rows already shown instead of clearing them.
        if(list.size()>0){
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendList(List<TudiVo.ListBean> list){
        items.addAll(list);
        // The range starts at the size before the append: 20 rows plus 20 new ones gives start 20
        // and count 20.
        adapter.notifyItemRangeInserted(items.size()-list.size(),list.size());
    }
}
