/*
 * Shows a paged, sortable list of partner users requested with tab "3", plus a strip of head
 * counts requested with type "3". initView wires the views and listeners, then starts loadStats
 * once and loadPage(1). Pull-to-refresh, a new sort from the popup and load-more all go through
 * loadPage. Its callback parses the reply, updates the next page number and the load-more switch,
 * then either replaces the rows through showList or adds to them through appendList. userList is
 * shared with the adapter, so each change to it is followed by an adapter notify call.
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
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.partner.adapter.PartnerUserListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.dialog.PopupSelector;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.partner.PartnerUserBottomVo;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户管理 ——>　徒孙
 */
public class UserTuSunFragment extends BaseFragment {
    private SmartRefreshLayout    refreshLayout;
    private TextView              changeListText;
    private TextView              totalPersonText;
    private TextView              superVipText;
    private TextView              notActivityText;
    private TextView              activityNumText;
    private LinearLayout          emptyLayout;
    private TextView              emptyText;
    private PartnerUserListAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView, so rows are changed in place and
     * the field is never reassigned.
     */
    private ArrayList<PartnerUserListVo.ListBean> userList = new ArrayList<>();

    /**
     * Next page to ask for on load-more; it is set to the reply's page plus one while more pages
     * remain.
     */
    private int page = 1;
    private PopupSelector sortDialog;
    /**
     * Sort value sent with each list request until the popup picks another.
     */
    private String sort = "2";
    /**
     * True while a list request is in flight. A load-more made meanwhile is dropped and its
     * indicator finished; a refresh or new sort always goes out.
     */
    private boolean loading;

    @Override
    public void initView(View mainView) {
        changeListText = findView(mainView, R.id.change_list);
        changeListText.setOnClickListener(changeListClickListener);
        refreshLayout = findView(mainView, R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);

        RecyclerView recyclerView = findView(mainView, R.id.recycle_view);
        LinearLayoutManager  layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new PartnerUserListAdapter(context, userList);

        adapter.setOnRyClickListener(itemClickListener);

        recyclerView.setAdapter(adapter);

        totalPersonText = findView(mainView, R.id.total_person);
        superVipText = findView(mainView, R.id.super_vip);
        notActivityText = findView(mainView, R.id.not_activity);
        activityNumText = findView(mainView, R.id.activity_num);
        emptyLayout = findView(mainView, R.id.empty_layout);
        emptyText = findView(mainView, R.id.empty_text);

        sortDialog = new PopupSelector(context);

        // Stats and list fill separate views, so neither depends on the other's reply.
        loadStats();
        loadPage(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_tu_sun;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * 底部人数统计
     */
    private void loadStats() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        // The sign is computed over the map as filled so far, so it is put after every other
        // parameter.
        params.put("sign", SignUtil.sign(params));

        ApiService.getPartnerUserBottom(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // getData() is written back out to JSON and read again, which turns whatever
                // object it holds into a typed PartnerUserBottomVo.
                PartnerUserBottomVo bottomBean = gson.fromJson(gson.toJson(response.getData()), PartnerUserBottomVo.class);
                showStats(bottomBean);
            }
        });
    }

    /**
     * 列表数据
     *
     * @param loadType (1-init 2-loadMore)
     */
    public void loadPage(final int loadType) {
        // Drop a load-more rather than queue it, so it never races the request in flight to fill
        // the same list; a refresh or new sort is never dropped.
        if (loading && loadType == 2) {
            refreshLayout.finishLoadMore();
            return;
        }

        loading = true;
        Map<String, String> params = new HashMap<>();
        // A refresh or sort always asks for page 1 whatever the page field holds; only load-more
        // sends page.
        params.put("page", loadType == 1 ? "1" : String.valueOf(page));
        params.put("page_size", "20");
        params.put("sort", sort);
        params.put("tab", "3");
        params.put("sign", SignUtil.sign(params));

        ApiService.getPartnerUserList(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The flag is cleared and the matching indicator finished before parsing, so a
                // later load-more is not dropped because of this request.
                UserTuSunFragment.this.loading = false;
                if (loadType == 2) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }

                Gson gson = new Gson();
                PartnerUserListVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);

                // Paging example: a reply of page 1 of 3 enables load-more and sets page to 2. A
                // load-more then sends 2 and its reply sets page to 3. When page 3 of 3 arrives,
                // load-more is switched off and page stays at 3.
                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());

                if (current == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = current + 1;
                }

                // A load-more reply is added after the existing rows; any other reply replaces
                // them.
                if (loadType == 2) {
                    appendList(vo.getList());
                } else {
                    showList(vo.getList());
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                UserTuSunFragment.this.loading = false;
                if (loadType == 2) {
                    // Passing false finishes the indicator in its failed state; rows and page are
                    // left as they were, so the same page is asked for again next time.
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    // 底部人数统计
    private void showStats(PartnerUserBottomVo bean) {
        totalPersonText.setText(bean.getNumber());
        superVipText.setText(bean.getVip_number());
        notActivityText.setText(bean.getNot_active_number());
        activityNumText.setText(bean.getActive_number());
    }

    // show the first page, or the empty view when there is nothing
    private void showList(List<PartnerUserListVo.ListBean> rows) {
        // The empty view shows only when nothing is listed yet and the reply has no rows; a reply
        // with no rows leaves any rows already shown in place.
        if (userList.size() == 0 && rows.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂时没有徒孙");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (rows.size() > 0) {
            userList.clear();
            userList.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    // append the row lists
    private void appendList(List<PartnerUserListVo.ListBean> rows) {
        userList.addAll(rows);
        // Only the new tail is announced: with 20 rows shown and 20 appended, the range starts at
        // 40 - 20 = 20 and covers 20 items.
        adapter.notifyItemRangeInserted(userList.size() - rows.size(), rows.size());
    }

    // click the change list to sort list
    private View.OnClickListener changeListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps while the popup is open are ignored, so a second selector is never opened on
            // top of it.
            if (sortDialog.isShowing()) return;

            sortDialog.show(changeListText, new OnResultListener() {
                @Override
                public void result(String value) {
                    // settle the sort value
                    sort = value;
                    page = 1;
                    // The reply goes through showList, so the re-sorted first page replaces the
                    // rows shown.
                    loadPage(1);
                }
            });
        }
    };

    // on item click
    private OnItemClickListener<PartnerUserListVo.ListBean> itemClickListener = new OnItemClickListener<PartnerUserListVo.ListBean>() {
        // Row taps have no action on this screen.
        @Override
        public void onClick(View view, PartnerUserListVo.ListBean bean, int position) {
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // The page field is not reset here; loadPage(1) asks for page 1 by itself and the
            // reply sets the next page.
            loadPage(1);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // If a list request is still in flight, loadPage drops this call and finishes its
            // indicator.
            loadPage(2);
        }
    };
}
