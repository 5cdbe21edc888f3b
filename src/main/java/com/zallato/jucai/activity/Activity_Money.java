/*
 * Wallet screen that shows a balance summary and a paged list of income records. On create the
 * summary is fetched from the money-default endpoint, and 50 ms later the first page of records is
 * fetched from the income-list endpoint; both responses are parsed into VOShuru objects. loadItems
 * handles pull-to-refresh and load-more through the shared page object and loading flag. Before a
 * load-more request it advances the page number, and it rolls that number back if the request
 * fails. The withdraw button opens the withdrawal screen for a result, a successful return reloads
 * both parts, and the frozen-amount text opens an explaining dialog.
 */
package com.zallato.jucai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ShuruAdapter;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOQaRequest;
import com.zallato.jucai.model.VOShuru;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class Activity_Money extends BaseActivity implements View.OnClickListener {

    PullToRefreshListView refreshList;
    ShuruAdapter adapter;
    TextView tixianButton,tixianRecordButton;
    TextView moneyView;
    AutofitTextView todayView, totalView;
    /**
     * Holds the last summary from the server. It is null until loadDefaultSummary succeeds, and
     * showSummary reads it.
     */
    VOShuru summary;
    List<VOShuru> items = new ArrayList<>();
    /**
     * Shared by refresh and load-more: current_page and total_page as numeric strings, plus the
     * exclude value passed from one response to the next request.
     */
    VOPage page = new VOPage();
    int refreshMode = 0x01;
    int loadMoreMode = 0x02;
    /**
     * Set while an income-list request is out. Load-more does nothing while it is true.
     */
    boolean loading = false;
    TextView frozenAlert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        super.initBackButton();
        initViews();
        loadDefaultSummary();
        // The list request is posted to start 50 ms (0x32) after the summary request is sent.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadItems(refreshMode);
            }
        }, 0x32);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadDefaultSummary() {
        VOBaseRequest request = new VOBaseRequest();
        VOToken data = new VOToken();
        data.token = PrefUtil.getString("token");
        // The summary request sends the stored token with status "default".
        data.status = "default";
        request.datas = data;
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        NetworkManager.getInstance().request(ApiEndpoint.GET_MONEY_DEFAULT, requestString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleSummaryResponse((VOBase) response);
            }

            private void handleSummaryResponse(VOBase response) {
                try {
                    if (response.result_code.equals("200")) {
                        Gson gson = new Gson();
                        // response.data goes through Gson twice, to JSON and back, to become a
                        // VOShuru. The local variable shadows the field, so the field is set
                        // through Activity_Money.this.
                        VOShuru summary = gson.fromJson(new Gson().toJson(response.data), VOShuru.class);
                        Activity_Money.this.summary = summary;
                        showSummary();
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Call this only after summary is set, since every line reads its fields. The labels give
     * today's income in gold coins and the totals in yuan.
     */
    private void showSummary() {
        moneyView.setText(summary.money);
        todayView.setText("今日收入(金币):" + summary.today_profit);
        totalView.setText("累计收益(元):" + summary.accumulative_profit);
        frozenAlert.setText("冻结金额:" + summary.frozen_profit + "元  ");
    }

    private void initViews() {
        titleView.setText("我的钱包");
        tixianButton = findViewById(R.id.button_tixian);
        tixianButton.setOnClickListener(this);
        tixianRecordButton = findViewById(R.id.button_tixian_record);
        tixianRecordButton.setOnClickListener(this);
        frozenAlert = findViewById(R.id.tv_alert);
        frozenAlert.setOnClickListener(this);
        moneyView = findViewById(R.id.tv_money);
        todayView = findViewById(R.id.tv_today);
        totalView = findViewById(R.id.tv_total);

        refreshList = findViewById(R.id.pull_refresh_listview);
        listView = refreshList.getRefreshableView();
        listView.setDividerHeight(0x01);
        //remove loading drawable
        refreshList.getLoadingLayoutProxy().setLoadingDrawable(null);
        adapter = new ShuruAdapter(this, items);
        // The adapter is set on the pull-to-refresh wrapper, while the divider and the click
        // listener go on the inner ListView.
        refreshList.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFirstPage();
            }
        });
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadItems(loadMoreMode);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    private void refreshFirstPage() {
        page.current_page = "1";
        loadItems(refreshMode);
    }

    private void loadItems(final int mode) {
        VOBaseRequest request = new VOBaseRequest();
        VOQaRequest data = new VOQaRequest();
        data.token = PreferenceUtil.getString(getApplicationContext(), "token");
        data.exclude = page.exclude;
        // Each request asks for 20 records and sends back the page.exclude value from the previous
        // response.
        data.page_size = "20";
        request.datas = data;
        if (mode == refreshMode) {
            // Refresh clears items here and again when a successful response arrives, so after a
            // refresh the list holds only that response's records.
            items.clear();
            adapter.notifyDataSetChanged();
        } else if (mode == loadMoreMode) {
            // Load-more waits while a request is on its way, so only one page is asked for at a time.
            if (loading) {
                return;
            }
            if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
                //no more
                Log.w("dev.dev.dev2", "mVOPage.current_page=" + page.current_page + ", mVOPage.total_page=" + page.total_page);
                showFinishFooter();
                return;
            }
            // current_page is advanced before the request, so the request carries the next page
            // number. A failed request steps it back, unless a refresh has reset it meanwhile.
            page.current_page = String.valueOf(Integer.parseInt(page.current_page) + 0x01);
            showLoadingFooter();
        }
        data.current_page = page.current_page;
        loading = true;
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        NetworkManager.getInstance().request(ApiEndpoint.GET_SHURU_LIST, requestString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loading = false;
                handleItemsResponse((VOBase) response);
            }

            private void handleItemsResponse(VOBase response) {
                if (response.result_code.equals("200")) {
                    Gson gson = new Gson();
                    page.total_page = response.total_page;
                    page.exclude = response.exclude;
                    String dataString = new Gson().toJson(response.data);
                    if (mode == refreshMode) {
                        items.clear();
                    }
                    try {
                        List<VOShuru> list = gson.fromJson(dataString, new TypeToken<List<VOShuru>>() {
                        }
                                .getType());
                        items.addAll(list);
                        // Example: after page "2" of total_page "2" arrives, 2 >= 2 shows the
                        // finish footer. Later scrolls then stop at the load-more check without
                        // sending a request.
                        if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
                            showFinishFooter();
                        }
                        adapter.notifyDataSetChanged();
                        refreshList.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w("dev.json", e.getLocalizedMessage());
                    }
                    updateEmptyView();
                } else {
                    showToast(response.result_message);
                    if (mode == loadMoreMode && page.current_page.equals(data.current_page)) {
                        page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 0x01);
                        listView.removeFooterView(loadingFooter);
                    }
                    refreshList.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Network failures show Volley's own error message rather than a fixed text.
                showToast(error.getLocalizedMessage());
                if (mode == loadMoreMode && page.current_page.equals(data.current_page)) {
                    page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 0x01);
                    listView.removeFooterView(loadingFooter);
                }
                refreshList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button_tixian) {
            // onActivityResult matches request code 0x3e8 (1000) to reload this screen after a
            // withdrawal.
            openActivityForResult(Activity_TiXian.class.getName(), 0x3e8);
        } else if (id == R.id.button_tixian_record) {
            openActivityByName(WithdrawRecordActivity.class.getName());
        }else if (id==R.id.tv_alert){
            showFrozenDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the withdrawal screen returns RESULT_OK, both the summary and the list (from page
        // one) are reloaded, with the same 50 ms list delay as on create.
        if (requestCode == 0x3e8 && resultCode == RESULT_OK) {
            loadDefaultSummary();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFirstPage();
                }
            }, 0x32);
        }
    }

    /**
     * Explains the frozen amount. The negative button opens TudiTabActivity with "tab" set to "3".
     */
    private void showFrozenDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("冻结金额说明");
        dialog.setMessage("徒弟（徒孙）分享文章被阅读收入，师傅获得的分成部分初始为冻结状态；\n\n当徒弟（徒孙）提现后，该笔收入解冻。");
        dialog.setNegativeButton("查看徒弟贡献", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Activity_Money.this, TudiTabActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tab", "3");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    void updateEmptyView() {
        if (items.size() < 1) {
            // A new empty view is inflated on each call that finds no items. Nothing is done when
            // items exist.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, this.refreshList, false);
            this.refreshList.setEmptyView(emptyView);
        }
    }
}
