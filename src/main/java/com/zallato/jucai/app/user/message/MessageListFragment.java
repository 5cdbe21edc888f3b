/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. initView builds
 * the RecyclerView over the messages list and triggers the first load. Refresh calls
 * loadMessages(1) and load-more calls loadMessages(2). A successful request clears the new-message
 * flag, posts refresh_message_red_dot, and updates pageIndex and load-more availability from the
 * server's page counts. It then replaces the list (showList) or appends to it (appendList). The
 * adapter holds this same list object, so both methods change it in place and then notify the
 * adapter.
 */
package com.zallato.jucai.app.user.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.message.adapter.MessageListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.message.MessageItemVo;
import com.zallato.jucai.vo.message.MessageVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListFragment extends BaseFragment implements View.OnClickListener{
    private SmartRefreshLayout refreshLayout;

    private LinearLayout emptyView;
    private MessageListAdapter adapter;
    /**
     * The adapter is built over this exact list, so it must only be mutated, never reassigned, or
     * the adapter would keep showing the old one.
     */
    private ArrayList<MessageItemVo> messages = new ArrayList<>();
    /**
     * Next page for load-more to request; after each successful response that is not the last page
     * it becomes that page plus one.
     */
    private int pageIndex = 1;

    private final OnItemClickListener<MessageItemVo> itemClickListener = new OnItemClickListener<MessageItemVo>() {
        @Override
        public void onClick(View view, MessageItemVo item, int position) {
            handleItemClick(view,item,position);
        }

        public void handleItemClick(View view, MessageItemVo item, int position){
            // Show type "1" opens the reply detail screen with the item's expand payload; any
            // other type opens click_url, and does nothing when that URL is empty.
            if(item.getShow_type().equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item.getExpand());
                openActivity(MessageReplayDetail.class, bundle);
            }else {
                if(TextUtils.isEmpty(item.getClick_url())) return;
                MyApp.getInstance().openUrl(item.getClick_url());
            }
        }
    };


    private final OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadMessages(1);
        }
    };
    private final OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadMessages(2);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_comment_list;
    }

    @Override
    public void initView(View v) {
        refreshLayout = findView(v,R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        emptyView = findView(v,R.id.empty_mine_comment);

        RecyclerView ry = findView(v,R.id.mine_commend_ry);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        ry.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(context,messages);
        adapter.setOnRyClickListener(itemClickListener);
        ry.setAdapter(adapter);

        loadMessages(1);
    }

    private void showList(ArrayList<MessageItemVo> items){
        refreshLayout.finishRefresh();
        // An empty response only stops the refresh animation; the previous rows and the empty
        // view's visibility are left as they were.
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            messages.clear();
            messages.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendList(ArrayList<MessageItemVo> items){
        refreshLayout.finishLoadMore();
        messages.addAll(items);
        // The inserted range starts where the new items begin: with 20 rows already shown and 20
        // appended, the size is 40, so the range starts at 20 with a count of 20.
        adapter.notifyItemRangeInserted(messages.size()-items.size(), items.size());
    }

    // type 1 refreshes from the first page, any other value loads the next page
    public void loadMessages(final int type){
        Map<String, String> params = new HashMap<>();
        params.put("uid", PrefsUtil.get("user.uid","2"));
        params.put("is_system","0");
        params.put("page_size", "20");
        // A refresh always asks for page 1 whatever pageIndex holds; load-more uses pageIndex.
        params.put("page", String.valueOf(type == 1 ? 1 : pageIndex));
        // sign receives the map as filled so far, so any request parameter must be put before this
        // line to be passed to it.
        params.put("sign", SignUtil.sign(params));
        HttpClient.request(params, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Clearing the flag and posting this event lets MineMessageActivity re-read the
                // preference and hide the message tab's red dot.
                PrefsUtil.put("have_new_message",false);
                EventBus.getDefault().post(new EventMessage(EventType.refresh_message_red_dot.getType()));
                Gson gson = new Gson();
                // Re-serializes the generic response data and parses it again, which converts it
                // into a typed MessageVo.
                MessageVo vo = gson.fromJson(gson.toJson(response.getData()),MessageVo.class);
                int page = Integer.valueOf(vo.getPage());
                int totalPage = Integer.valueOf(vo.getTotal_page());
                // Page 3 of 3 turns load-more off and leaves pageIndex unchanged; page 1 of 3
                // keeps it on and sets pageIndex to 2.
                if (page == totalPage) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    pageIndex = page+1;
                }
                if (type == 1) {
                    showList(vo.getData());
                } else {
                    appendList(vo.getData());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Each failure must end the spinner that matches its request type, otherwise the
                // refresh or load-more indicator keeps running.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void handleArguments(Bundle bundle) {}

    @Override
    public void onClick(View v) {}
}
