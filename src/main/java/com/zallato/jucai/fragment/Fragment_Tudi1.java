/*
 * Shows one of four referral lists in a pull-to-refresh list, chosen by the position argument,
 * which selects both a header layout and the status value sent to GET_TUDI_LIST. initView builds
 * the list and its header, wires pull-down to reloadFirstPage and reaching the last row to
 * load-more, then loads page 1. requestData keeps the paging state in pageInfo and the loading
 * flag, which its Volley callbacks also read and change; a refresh empties dataList before
 * sending, while load-more appends. On success the parsed rows are appended, the header's left
 * text is filled from the first row, and updateEmptyView shows or removes the empty view.
 */
package com.zallato.jucai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.TudiListAdapter;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOTudi;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Tudi1 extends BaseZhaiFragment {
    private PullToRefreshListView refreshListView;

    private ListView tudiListView;
    private TudiListAdapter listAdapter;
    View headerView;
    private ProgressBar progressBar;
    private TextView hintText;
    private String tabName;
    TextView leftText;
    TextView rightText;
    private int position;
    /**
     * Mode codes passed to requestData: refreshMode (1) empties the list and starts over,
     * loadMoreMode (2) fetches the next page.
     */
    int refreshMode = 1;
    int loadMoreMode = 2;
    /**
     * True from the moment any request is sent until its response or error arrives; load-more
     * returns early while it is set, so a load-more during a pending refresh is dropped too.
     */
    boolean loading = false;
    /**
     * Paging state used by requests and their callbacks: current_page and total_page are numeric
     * strings, and exclude is echoed back on the next request.
     */
    VOPage pageInfo = new VOPage();
    /**
     * Backing list for listAdapter; it is changed in place, the adapter is told afterwards, and it
     * is never reassigned.
     */
    List<VOTudi> dataList = new ArrayList<VOTudi>();

    @Override
    protected View createPreviewView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Both arguments are read from the fragment's arguments; every switch below handles only
        // positions 0 to 3.
        this.tabName = getArguments().getString("intent_String_tabName");
        this.position = getArguments().getInt("intent_int_position");
        setContentView(R.layout.fragment_tab_tudi_item);
        initView();
    }

    private void initView() {
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        this.tudiListView = this.refreshListView.getRefreshableView();

        // Clears the loading drawable so the pull indicator shows no image.
        this.refreshListView.getLoadingLayoutProxy().setLoadingDrawable(null);

        this.tudiListView.setDividerHeight(1);

        // The adapter shares dataList and gets the tab position, so its rows follow the list after
        // each notifyDataSetChanged.
        listAdapter = new TudiListAdapter(getActivity(), tudiListView, this.dataList,position);
        tudiListView.setAdapter(listAdapter);

        // Each tab position has its own header layout; it is inflated without being attached, then
        // added as a list header below.
        switch (position)
        {
            case 0:{
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab1_header, tudiListView, false);
                break;
            }
            case 1:{
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab2_header, tudiListView, false);
                break;
            }
            case 2:{
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab3_header, tudiListView, false);
                break;
            }
            case 3:{
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab4_header, tudiListView, false);
                break;
            }
        }

        // leftText later receives the tab's total from the first row of a successful page.
        leftText = headerView.findViewById(R.id.left);
        rightText = headerView.findViewById(R.id.right);
        // The header is added only while fewer than two headers are present, so later calls stop
        // adding copies once that count is reached; it is not selectable.
        if (this.tudiListView.getHeaderViewsCount() < 2) {
            this.tudiListView.addHeaderView(this.headerView, null, false);
        }

        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadFirstPage();
            }
        });
        this.refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row asks for the next page; requestData itself drops the call
                // while a request is pending or the last page is loaded.
                requestData(Fragment_Tudi1.this.loadMoreMode);
            }
        });
        reloadFirstPage();
    }

    /**
     * A refresh always starts again from page 1; exclude keeps whatever the last response set.
     */
    private void reloadFirstPage() {
        pageInfo.current_page = "1";
        requestData(refreshMode);
    }

    private void requestData(int protocolType) {

        VOBaseRequest baseRequest = new VOBaseRequest();
        VOArticleRequest articleRequest = new VOArticleRequest();

        // The token is read from preferences on every call, so a changed token is used by the next
        // request.
        String token = PreferenceUtil.getString(getActivity(), "token");
        articleRequest.type = "1";
        articleRequest.token = token;
        articleRequest.current_page = pageInfo.current_page;
        articleRequest.exclude = pageInfo.exclude;
        // The tab position selects the status value sent to the server.
        switch (position)
        {
            case 0:{
                articleRequest.status = "apprentice"; //徒弟
                break;
            }
            case 1:{
                articleRequest.status = "disciples_disciple"; //徒孙
                break;
            }
            case 2:{
                articleRequest.status = "reward";
                break;
            }
            case 3:{
                articleRequest.status = "separate_into"; //分成奖励
                break;
            }
        }
        baseRequest.datas = articleRequest;

        // A refresh empties the list, and tells the adapter, before the request goes out. For
        // load-more, total_page is set here only from a 200 response, and both strings must parse
        // as integers or parseInt throws.
        if (protocolType == refreshMode) {
            dataList.clear();
            listAdapter.notifyDataSetChanged();
        } else if (protocolType == loadMoreMode) {
                // Load-more waits while a request is on its way, so only one page is asked for at a time.
                if (loading) {
                    return;
                }
                if (Integer.parseInt(pageInfo.current_page) >= Integer.parseInt(pageInfo.total_page)) {
                    Log.w("kestrel.kestrel.kestrel2", "mVOPage.current_page=" + pageInfo.current_page + ", mVOPage.total_page=" + pageInfo.total_page);
                    showFinishFooter();
                    return;
                }
                // For example, "2" becomes "3". A failed request or a non-200 code moves it back,
                // unless a refresh has reset it meanwhile.
                pageInfo.current_page = String.valueOf(Integer.parseInt(pageInfo.current_page) + 1);
                showLoadingFooter();
            }
        // Copied again after any increment so the serialised request carries the new page; the
        // callbacks compare against this value to tell whether a refresh has reset pageInfo since.
        articleRequest.current_page = pageInfo.current_page;
        // Set for refreshes as well as load-more; both callbacks clear it.
        loading = true;

        Gson gson = new Gson();
        String params = gson.toJson(baseRequest);
        NetworkManager.getInstance().request(ApiEndpoint.GET_TUDI_LIST, params,new com.android.volley.Response.Listener(){

            @Override
            public void onResponse(Object response) {
                // Cleared before the result is handled, for success and error codes alike.
                loading = false;
                handleResult((VOBase)response);
            }

            public void handleResult(VOBase result) {
                // On a non-200 code a load-more's page goes back, the refresh ends and the
                // server's message is shown.
                if (result.result_code.equals("200")==false)
                {
                    if (protocolType == loadMoreMode && pageInfo.current_page.equals(articleRequest.current_page))
                        pageInfo.current_page = String.valueOf(Integer.parseInt(pageInfo.current_page) - 1);
                    refreshListView.onRefreshComplete();
                    showToast(result.result_message);
                }
                else {
                    Gson gson = new Gson();
                    // The exclude from this response is sent back by the next requestData call.
                    pageInfo.total_page = result.total_page;
                    pageInfo.exclude = result.exclude;
                    // result.data is turned back into JSON and read as a List<VOTudi>; malformed
                    // data, or a null list that makes addAll throw, is logged and adds no rows,
                    // and the steps below still run.
                    String json = new Gson().toJson(result.data);
                    try
                    {
                        List<VOTudi> list = gson
                                .fromJson(json,
                                        new TypeToken<List<VOTudi>>() { }.getType());
                        dataList.addAll(list);
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                        Log.w("kestrel.json", localException.getLocalizedMessage());
                    }
                    // For example, current_page "3" with total_page "3" shows the finish footer as
                    // soon as the last page arrives.
                    if (Integer.parseInt(pageInfo.current_page) >= Integer.parseInt(pageInfo.total_page))
                        showFinishFooter();

                    // The header total comes from the first row only and is wrapped in a coloured
                    // font tag; for example, td_shu 12 on the first tab shows 12 in that colour.
                    if (dataList.size() > 0)
                    {
                        switch (position)
                        {
                            case 0:{
                                leftText.setText(Html.fromHtml("徒弟人数: <font color='#fb3366'>" + dataList.get(0).td_shu + "</font> 人"));
                                break;
                            }
                            case 1:{
                                leftText.setText(Html.fromHtml("徒孙人数: <font color='#fb3366'>" + dataList.get(0).ts_shu + "</font> 人"));
                                break;
                            }
                            case 2:{
                                leftText.setText(Html.fromHtml("奖励金额: <font color='#fb3366'>" + dataList.get(0).money_all + "</font> 元"));
                                break;
                            }
                            case 3:{
                                leftText.setText(Html.fromHtml("贡献总额: <font color='#fb3366'>" + dataList.get(0).money_all + "</font> 元"));
                                break;
                            }
                        }

                    }
                    listAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                }

                // Runs after both success and error codes, once the rows have changed.
                updateEmptyView();

            }
        }, new com.android.volley.Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading = false;
                // As with an error code, the incremented page is undone only if no refresh
                // replaced it, so the next load-more asks for the same page again.
                if (protocolType == loadMoreMode && pageInfo.current_page.equals(articleRequest.current_page))
                    pageInfo.current_page = String.valueOf(Integer.parseInt(pageInfo.current_page) - 1);
                refreshListView.onRefreshComplete();
                showToast(AppConstants.NETWORK_ERROR_MSG);
                updateEmptyView();
            }
        });
    }


    /**
     * Any message shows hintText and hides progressBar.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Fragment_Tudi1.this.hintText.setVisibility(View.VISIBLE);
            Fragment_Tudi1.this.progressBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // Drops any pending what=1 messages so none reach the handler after the content is
        // destroyed.
        this.messageHandler.removeMessages(1);
    }

    /**
     * contentView is inflated once, on the first empty result, and reused as the list's empty
     * view; once rows exist it is removed from refreshListView.
     */
    void updateEmptyView() {

        if (dataList.size() < 1)
        {
            if (contentView == null)
                contentView = LayoutInflater.from(refreshListView.getContext()).inflate(R.layout.empty_view_news, refreshListView, false);
            refreshListView.setEmptyView(contentView);
        }
        else
        {
            if (contentView!=null)
                refreshListView.removeView(contentView);
        }

    }

}
