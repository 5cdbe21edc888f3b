/*
 * Loads a page of articles for the tab's type from GET_POST_LIST into a pull-to-refresh list and
 * opens a tapped article's link in WebActivity. initView builds the adapter over dataList, sets
 * the click, scroll and refresh listeners, then calls reloadFirstPage. requestData asks for the
 * page held in pageInfo, which reloadFirstPage sets to 1; a refresh empties dataList before
 * sending, and the success callback appends the parsed rows and tells the adapter. Both callbacks
 * end the refresh and let updateEmptyView put an empty view in place when no rows are present.
 */
package com.zallato.jucai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOShare;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Tudi2 extends BaseZhaiFragment {
    private PullToRefreshListView refreshListView;

    private ListView articleListView;
    private ArticleListAdapter listAdapter;
    private ProgressBar progressBar;
    private TextView hintText;
    private String tabName;
    private int position;
    /**
     * Mode codes for requestData; only refreshMode empties the list.
     */
    int refreshMode = 1;
    int loadMoreMode = 2;
    /**
     * current_page is sent with each request; total_page is stored from each successful response.
     */
    VOPage pageInfo = new VOPage();
    /**
     * Shared with listAdapter and indexed by onItemClick, so it is changed in place and never
     * reassigned.
     */
    List<VOArticle> dataList = new ArrayList<VOArticle>();

    @Override
    protected View createPreviewView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // tabName is sent as the request's type field.
        this.tabName = getArguments().getString("intent_String_tabName");
        this.position = getArguments().getInt("intent_int_position");
        setContentView(R.layout.fragment_post);
        initView();
    }

    private void initView() {
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        this.articleListView = this.refreshListView.getRefreshableView();


        // The adapter shares dataList, so its rows follow the list after notifyDataSetChanged.
        listAdapter = new ArticleListAdapter(getActivity(), this.articleListView, this.dataList, "hot", this, null);
        this.articleListView.setAdapter(listAdapter);

        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_header, this.articleListView, false);
        LayoutInflater.from(getActivity()).inflate(R.layout.menu, this.articleListView, false);

        this.articleListView.getHeaderViewsCount();

        this.articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the refreshable list's own header row
                VOArticle article = dataList.get(position - 1);
                try {
                    String url = article.content_url;
                    // Only http and https links open; other URLs are ignored, and any exception
                    // from a null URL or from openArticle is printed and swallowed.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        openArticle(url, article);
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        });
        this.articleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean scrolled = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the last adapter item is in view and the last child's bottom equals the
                // list's bottom, a message is printed; no state changes.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = articleListView.getChildAt(articleListView.getChildCount() - 1);
                    if (articleListView.getBottom() == lastVisibleItemView.getBottom()) {
                        System.out.println("========Scroll to the listview bottom =============");
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadFirstPage();
            }
        });
        this.refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        reloadFirstPage();
    }

    /**
     * The page is reset before requestData so the request carries page 1.
     */
    private void reloadFirstPage() {
        pageInfo.current_page = "1";
        requestData(refreshMode);
    }

    private void requestData(int protocolType) {

        VOBaseRequest baseRequest = new VOBaseRequest();
        VOArticleRequest articleRequest = new VOArticleRequest();

        // The token is read from preferences on every request.
        String token = PreferenceUtil.getString(getActivity(), "token");
        articleRequest.type = tabName;
        articleRequest.token = token;
        articleRequest.current_page = pageInfo.current_page;
        // status is fixed at "3" for every request from this list.
        articleRequest.status = "3";
        baseRequest.datas = articleRequest;

        Gson gson = new Gson();
        String params = gson.toJson(baseRequest);
        // This runs after the parameters are serialised but before the request is sent. A refresh
        // therefore empties the list, and tells the adapter, while the response is pending.
        if (protocolType == refreshMode) {
            dataList.clear();
            listAdapter.notifyDataSetChanged();
        }
        NetworkManager.getInstance().request(ApiEndpoint.GET_POST_LIST, params,new com.android.volley.Response.Listener(){

            @Override
            public void onResponse(Object response) {
                handleResult((VOBase)response);
            }

            public void handleResult(VOBase result) {
                // On a non-200 code the refresh ends and the server's message is shown.
                if (result.result_code.equals("200")==false)
                {
                    refreshListView.onRefreshComplete();
                    showToast(result.result_message);
                }
                else {
                    Gson gson = new Gson();
                    pageInfo.total_page = result.total_page;
                    // result.data is turned back into JSON and read as a List<VOArticle>;
                    // malformed data, or a null list that makes addAll throw, is logged and adds
                    // no rows.
                    String json = new Gson().toJson(result.data);
                    try
                    {
                        List<VOArticle> list = gson
                                .fromJson(json,
                                        new TypeToken<List<VOArticle>>() { }.getType());
                        dataList.addAll(list);
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                        Log.w("kestrel.json", localException.getLocalizedMessage());
                    }
                    // The adapter is told even when parsing failed, and the pull-to-refresh
                    // indicator is closed afterwards.
                    listAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();

                }

                // Runs after both a success and an error code.
                updateEmptyView();

            }
        }, new com.android.volley.Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error ends the refresh, shows the app's fixed network message and
                // checks for an empty list.
                refreshListView.onRefreshComplete();
                showToast(AppConstants.NETWORK_ERROR_MSG);
                updateEmptyView();
            }
        });
    }

    /**
     * Any message shows hintText and hides progressBar. onDestroyContent drops pending what=1
     * messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Fragment_Tudi2.this.hintText.setVisibility(View.VISIBLE);
            Fragment_Tudi2.this.progressBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        this.messageHandler.removeMessages(1);
    }

    /**
     * Starts WebActivity with the URL, the type "video" and a VOShare stored under its simple
     * class name; the title doubles as the share description, and the article needs at least one
     * picture because the share image is the first one.
     */
    public void openArticle(String path, VOArticle article) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        bundle.putString("type", "video");

        VOShare shareData = new VOShare();
        shareData.title = article.title;
        shareData.description = article.title;
        shareData.imageUrl = article.pic.get(0).url;
        shareData.pageUrl = article.content_url;

        bundle.putSerializable(VOShare.class.getSimpleName(), shareData);

        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * A fresh empty view is inflated each time the list is empty; when rows exist nothing is
     * changed.
     */
    void updateEmptyView() {

        if (dataList.size() < 1)
        {
            View contentView = LayoutInflater.from(refreshListView.getContext()).inflate(R.layout.empty_view, refreshListView, false);
            refreshListView.setEmptyView(contentView);
        }

    }
}
