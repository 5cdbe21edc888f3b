/*
 * Fetches the stored user's system messages from the server in pages of 20 and shows them in a
 * pull-to-refresh list whose rows open each message's click URL. The first load and
 * pull-to-refresh call requestMessages(1), which asks for page 1 and replaces the list. Load-more
 * calls requestMessages(2), which asks for the page held in the page field and appends. Each
 * successful reply either moves that field to the next page or, on the last page, turns load-more
 * off. It also clears the stored new-notify flag and posts an event so the red dot is refreshed.
 */
package com.zallato.jucai.app.user.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.user.message.adapter.NotifyListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.message.MessageItemVo;
import com.zallato.jucai.vo.message.MessageVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfficeNotifyFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private NotifyListAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Backing list shared with the adapter, which was built with this same instance, so it is
     * changed in place and never replaced.
     */
    private ArrayList<MessageItemVo> messages = new ArrayList<>();
    /**
     * Next page to request on load-more; only a successful reply with pages remaining advances it.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notify_list;
    }

    @Override
    public void initView(View layout) {
        refreshLayout = findView(layout, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        emptyLayout = findView(layout, R.id.empty_mine_comment);
        RecyclerView recyclerView = findView(layout, R.id.notify_ry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NotifyListAdapter(activity, messages);
        adapter.setOnRyClickListener(new OnItemClickListener<MessageItemVo>() {
            @Override
            public void onClick(View view, MessageItemVo item, int position) {
                openClickUrl(view, item, position);
            }

            public void openClickUrl(View view, MessageItemVo bean, int pos) {
                MyApp.getInstance().openUrl(bean.getClick_url());
            }
        });

        recyclerView.setAdapter(adapter);
        // The first page is requested as soon as the views exist, because initData is left empty.
        requestMessages(1);
    }

    private final OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            requestMessages(1);
        }
    };

    private final OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            requestMessages(2);
        }
    };


    /**
     * The refresh indicator is always stopped, but the rows are replaced only when the reply has
     * entries; an empty reply leaves the previous rows and the empty view as they were.
     */
    private void refreshMessages(ArrayList<MessageItemVo> messages) {
        refreshLayout.finishRefresh();
        if (messages.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            this.messages.clear();
            this.messages.addAll(messages);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendMessages(ArrayList<MessageItemVo> messages) {
        refreshLayout.finishLoadMore();
        this.messages.addAll(messages);
        // The range starts at the old size, computed after addAll: with 20 rows shown and 20
        // received, the size is 40 and rows 20 to 39 are announced as inserted.
        adapter.notifyItemRangeInserted(this.messages.size() - messages.size(), messages.size());
    }

    /**
     * @param method 1 reloads the list, any other value appends the next page
     */
    public void requestMessages(final int method) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", PrefsUtil.getString("user.uid", "2"));
        params.put("is_system", "1");
        params.put("page_size", "20");
        // A reload always asks for page 1, whatever the page field holds.
        params.put("page", String.valueOf(method == 1 ? 1 : page));
        // The sign is computed from the entries already in the map, so it is put after all other
        // parameters.
        params.put("sign", SignUtil.getSign(params));

        HttpClient.requestMessageList(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                PrefsUtil.putBoolean("have_new_notify", false);
                EventBus.getDefault().post(new EventMessage(EventType.refresh_notify_red_dot.getType()));
                Gson gson = new Gson();
                // The untyped response data is written back to JSON and parsed again to get a
                // typed MessageVo.
                MessageVo messageVo = gson.fromJson(gson.toJson(response.getData()), MessageVo.class);
                // This local shadows the field, so the field is written through
                // OfficeNotifyFragment.this below; a non-numeric page string makes Integer.valueOf
                // throw NumberFormatException.
                int page = Integer.valueOf(messageVo.getPage());
                int total = Integer.valueOf(messageVo.getTotal_page());

                // For example, reply page 2 of 5 enables load-more and sets the next page to 3,
                // while reply page 5 of 5 disables load-more and leaves the field unchanged.
                if (page == total) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    OfficeNotifyFragment.this.page = page + 1;
                }


                if (method == 1) {
                    refreshMessages(messageVo.getData());
                } else {
                    appendMessages(messageVo.getData());
                }
            }

            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
                if (method == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
    }
}
