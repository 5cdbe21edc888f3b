/*
 * Shows the tab's full user list with a search box, a sort picker, per-row actions and four
 * counters filled from a separate stats request. loadList pages through the list using the shared
 * `page`, `sort` and `loading` fields: type 1 replaces the rows, type 2 appends them, and each
 * success moves `page` to the next page or switches load-more off on the last one. Refresh and a
 * new sort reset `page` to 1 before calling loadList(1); search replaces the rows from its own
 * request and switches load-more off. Every path changes userList in place and notifies the
 * adapter, which reads the same list.
 */
package com.zallato.jucai.app.partner.user.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.adapter.PartnerUserListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.dialog.ContactDialog;
import com.zallato.jucai.dialog.PopupSelector;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.partner.PartnerUserBottomVo;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAllFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_all;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        // Search runs from the keyboard's action key; there is no separate search button.
        searchEdit = findView(view, R.id.search_edit);
        searchEdit.setOnEditorActionListener(searchActionListener);

        changeListView = findView(view, R.id.change_list);
        changeListView.setOnClickListener(changeListClickListener);

        refreshLayout = findView(view, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = findView(view, R.id.all_user_ry);
        recyclerView.setLayoutManager(manager);

        // The adapter shares userList; the three listeners below handle the invite icon, row taps
        // and the apply icon.
        adapter = new PartnerUserListAdapter(context, userList);
        adapter.setOnInviteIconClick(inviteClickListener);
        adapter.setOnRyClickListener(rowClickListener);
        adapter.setOnApplyIconClick(applyClickListener);
        recyclerView.setAdapter(adapter);

        totalPersonView = findView(view, R.id.total_person);
        superVipView = findView(view, R.id.super_vip);
        notActivityView = findView(view, R.id.not_activity);
        activityNumView = findView(view, R.id.activity_num);

        contactDialog = new ContactDialog(context);
        // One dialog and one popup are made here and reused; each click handler checks isShowing
        // so neither opens twice.
        sortPopup = new PopupSelector(context);

        // The two requests are independent: the stats fill the counters and the list loads the
        // first page, since `page` starts at 1.
        loadBottomStats();
        loadList(1);
    }

    /**
     * A lambda field cannot reach a method declared later by name alone before construction, so it
     * delegates to onSearchAction at call time.
     */
    private TextView.OnEditorActionListener searchActionListener = (view, actionId, event) -> onSearchAction(view, actionId, event);

    /**
     * Both IME_ACTION_SEND and KEYCODE_ENTER consume the event by returning true. This holds
     * even when a key event's action is not ACTION_UP and no search runs.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // the IME action may come without a key event
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                search();
            }
            return true;
        }
        return false;
    }

    private void search(){
        // Trimmed first, so a blank entry counts as empty: a toast is shown and no request is
        // sent.
        String edit = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(edit)){
            MyApp.toast("请输入搜索的手机后四位");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Only the search text and sign are sent; page, page size and sort are not part of a
        // search.
        params.put("search",edit);
        params.put("sign", SignUtil.sign(params));
        ApiService.searchUsers(params,new ApiCallback(context){
            @Override
            public void onSuccess(ApiResponse response) {
                // The field is cleared and the keyboard hidden only on success, so a failed search
                // keeps the typed text.
                searchEdit.setText("");
                ScreenUtils.hideKeyboard(context);
                Gson gson = new Gson();
                PartnerUserListVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);
                // A jurisdiction of "1" makes VIP entries clickable in the adapter; any other
                // value makes them not clickable.
                if (vo.getJurisdiction().equals("1")) {
                    adapter.setVipClickable(true);
                } else {
                    adapter.setVipClickable(false);
                }
                // Search touches neither page nor loading. Load-more stays off under the results
                // until a refresh or a new sort brings back the normal list.
                refreshLayout.setEnableLoadMore(false);
                showList(vo.getList());

            }
        });
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // loadList reads the `page` field, so it must be reset before the call or the refresh
            // would ask for the next page instead of the first.
            page = 1;
            loadList(1);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The qualified call is needed: inside this anonymous class a bare
            // onLoadMore(refreshLayout) would call the listener's own method and recurse.
            UserAllFragment.this.onLoadMore(refreshLayout);
        }
    };

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadList(2);
    }

    private OnItemClickListener<PartnerUserListVo.ListBean> inviteClickListener = (v,data,position) -> {
        onInviteClick(v, data, position);
    };

    private void onInviteClick(View view, PartnerUserListVo.ListBean data, int position) {
            // Opens the detail page for the tapped row's uid.
            BrowserUtils.openUserDetail(context,data.getUid());
    }

    private OnItemClickListener<PartnerUserListVo.ListBean> applyClickListener = new OnItemClickListener<PartnerUserListVo.ListBean>() {
        @Override
        public void onClick(View v, PartnerUserListVo.ListBean data, int position) {
            onContactClick(v, data, position);
        }

        public void onContactClick(View v, PartnerUserListVo.ListBean data, int position) {
            // Ignores taps while the dialog is already open, so it is not shown twice.
            if (!contactDialog.isShowing()) {
                contactDialog.show(data.getNickname(), data.getUid());
            }
        }
    };

    private OnItemClickListener<PartnerUserListVo.ListBean> rowClickListener = (v,data,position) ->{
        onRowClick(v, data, position);
    };

    /**
     * Row taps reach this method and are ignored.
     */
    private static void onRowClick(View v, PartnerUserListVo.ListBean data, int position) {
    }

    private void loadBottomStats() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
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

    /**
     * loadType 1 replaces the list and 2 appends to it. A load-more made while a request is in
     * flight is dropped, not queued, and its indicator finished; a refresh or new sort always goes
     * out.
     */
    public void loadList(int loadType) {

        if (loading && loadType == 2) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Set for refreshes too, so a load-more that arrives while a refresh is in flight is also
        // dropped.
        loading = true;
        Map<String, String> params = new HashMap<>();
        // After refresh or a new sort this is 1; after a success it is the next page to fetch.
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");
        params.put("sort", sort);
        params.put("tab", "1");
        params.put("sign", SignUtil.sign(params));

        ApiService.getUserList(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Cleared first in both callbacks, so a later load-more is never blocked for good
                // by this request.
                loading = false;
                if (loadType == 2) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                Gson gson = new Gson();
                PartnerUserListVo vo = gson.fromJson(gson.toJson(response.getData()), PartnerUserListVo.class);

                if (vo.getJurisdiction().equals("1")) {
                    adapter.setVipClickable(true);
                } else {
                    adapter.setVipClickable(false);
                }
                // Example: page "2" with total_page "5" keeps load-more on and sets page to 3;
                // page "5" with total_page "5" turns it off and leaves page at 5.
                int current = Integer.valueOf(vo.getPage());
                int total = Integer.valueOf(vo.getTotal_page());
                if (current == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page = current + 1;
                }

                // The load type captured by this callback, not the current state, decides whether
                // the rows are appended or replaced.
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

    private View.OnClickListener changeListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sortPopup.isShowing()) {
                return;
            }
            // The popup is anchored to the sort icon and hands back the chosen sort value.
            sortPopup.show(changeListView, (value) ->{
                onSortSelected(value);
            });
        }

        private void onSortSelected(String value) {
            // A new sort starts from page 1 and replaces the rows, since the old pages were
            // ordered differently.
            sort = value;
            page = 1;
            loadList(1);

        }
    };

    private void showBottomStats(PartnerUserBottomVo vo) {
        totalPersonView.setText(vo.getNumber());
        superVipView.setText(vo.getVip_number());
        notActivityView.setText(vo.getNot_active_number());
        activityNumView.setText(vo.getActive_number());
    }

    private void showList(List<PartnerUserListVo.ListBean> list) {
        // An empty result leaves the current rows on screen instead of clearing them.
        if (list.size() > 0){
            userList.clear();
            userList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendList(List<PartnerUserListVo.ListBean> list) {
        userList.addAll(list);
        // Example: 40 rows plus 20 new gives size 60, so the inserted range starts at 60 - 20 = 40
        // with 20 items.
        adapter.notifyItemRangeInserted(userList.size() - list.size(), list.size());
    }

    private SmartRefreshLayout refreshLayout;
    private TextView totalPersonView;
    private TextView superVipView;
    private TextView notActivityView;
    private TextView activityNumView;

    private EditText searchEdit;
    private ImageView changeListView;

    private PartnerUserListAdapter adapter;
    private ArrayList<PartnerUserListVo.ListBean> userList = new ArrayList<>();
    private ContactDialog contactDialog;
    private PopupSelector sortPopup;

    /**
     * Next page to request; reset to 1 by refresh and by a new sort.
     */
    private int page =1;

    /**
     * Sort value sent with every list request; starts at "2" and is replaced by the value picked
     * in the popup.
     */
    private String sort = "2";

    /**
     * True while a list request is in flight; checked only to drop load-more requests.
     */
    private boolean loading;
}
