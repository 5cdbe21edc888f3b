/*
 * Keeps paging state in page, where current_page, total_page and exclude are strings, plus a
 * loading flag. The pull-to-refresh and last-row callbacks share this state through loadPage.
 * loadPage(true) resets to page 1 and replaces the rows when the reply arrives. loadPage(false)
 * moves on one page and appends. The exclude value from each reply goes back with the next
 * load-more request.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ShuruAdapter;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOQaRequest;
import com.zallato.jucai.model.VOShuru;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Income list: GET_SHURU_LIST, 20 rows a page. Pull to refresh restarts at page 1, the last row
 * loads the next page until total_page.
 */
public class Activity_Shuru extends BaseActivity {

    PullToRefreshListView refreshList;
    ShuruAdapter adapter;
    /**
     * Backing list of the adapter. It is changed in place and the adapter is told afterwards.
     */
    List<VOShuru> items = new ArrayList<>();
    VOPage page = new VOPage();
    /**
     * Guards load-more only. It is set just before sending and cleared in both reply paths.
     */
    boolean loading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuru);
        super.initBackButton();
        titleView.setText("我的收入");
        refreshList = findViewById(R.id.pull_refresh_listview);
        listView = refreshList.getRefreshableView();
        adapter = new ShuruAdapter(this, items);
        refreshList.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(true);
            }
        });
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadPage(false);
            }
        });
        loadPage(true);
    }

    private void loadPage(final boolean first) {
        if (first) {
            // A refresh does not check loading, so it is sent even while a load-more is pending.
            page.current_page = "1";
        } else {
            // Load-more waits while a request is on its way, so only one page is asked for at a time.
            if (loading) {
                return;
            }
            // With current_page "3" and total_page "3", the finished footer shows and nothing is
            // sent. With "2" of "3", current_page becomes "3" and the loading footer shows.
            if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
                showFinishFooter();
                return;
            }
            page.current_page = String.valueOf(Integer.parseInt(page.current_page) + 1);
            showLoadingFooter();
        }
        VOBaseRequest request = new VOBaseRequest();
        VOQaRequest data = new VOQaRequest();
        data.token = PrefUtil.getString("token");
        // A refresh sends an empty exclude; a load-more sends the one from the previous reply.
        data.exclude = first ? "" : page.exclude;
        data.page_size = "20";
        data.current_page = page.current_page;
        request.datas = data;
        loading = true;
        NetworkManager.getInstance().request(ApiEndpoint.GET_SHURU_LIST, new Gson().toJson(request), new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                // The flag is cleared and the pull spinner stopped before the result code is
                // checked, so both happen for every reply.
                loading = false;
                refreshList.onRefreshComplete();
                if (!"200".equals(response.result_code)) {
                    showToast(response.result_message);
                    return;
                }
                // total_page and exclude are updated only from 200 replies.
                page.total_page = response.total_page;
                page.exclude = response.exclude;
                Gson gson = new Gson();
                List<VOShuru> list = gson.fromJson(gson.toJson(response.data), new TypeToken<List<VOShuru>>() {
                }.getType());
                // Rows are cleared only when the refresh reply arrives, so the old rows stay on
                // screen until then and remain after a failed refresh.
                if (first) {
                    items.clear();
                }
                if (list != null) {
                    items.addAll(list);
                }
                // The finished footer appears once the last page arrives, so a single-page result
                // shows it right after the first load.
                if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
                    showFinishFooter();
                }
                adapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    // An empty view is attached only when no rows remain after a reply.
                    refreshList.setEmptyView(LayoutInflater.from(Activity_Shuru.this).inflate(R.layout.empty_view, refreshList, false));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                refreshList.onRefreshComplete();
                showToast(error.getLocalizedMessage());
            }
        });
    }
}
