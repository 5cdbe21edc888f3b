/*
 * Lifecycle setup reads the tab arguments and calls initListView. That method attaches the adapter
 * to the inner list and wires click, scroll and refresh listeners, then starts the first load.
 * loadArticles builds the JSON request from tabName, the stored token and pageInfo, and fills the
 * shared articles list through network callbacks. Those callbacks always stop the refresh
 * animation and may install the empty view. A tap on an item goes to openArticle, which packs the
 * URL and share data into an intent for WebActivity.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.base.BaseZhaiFragment;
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

/**
 * Shows one tab of articles from GET_POST_LIST in a pull-to-refresh list. The tab name from the
 * arguments is sent as the request type, so each instance lists a different category.
 */
public class Fragment_Video extends BaseZhaiFragment {

    /**
     * Sent as the request type on every load.
     */
    private String tabName;
    private int position;
    private PullToRefreshListView refreshListView;
    private ListView articleListView;
    private ArticleListAdapter articleAdapter;
    private TextView hintView;
    private ProgressBar progressBar;

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        // ** 获取页面提交的参数
        tabName = getArguments().getString("intent_String_tabName");
        // getArguments must return a Bundle here. A missing string key leaves tabName null in the
        // request, and a missing int key gives 0.
        position = getArguments().getInt("intent_int_position");
        // ** 设置页面布局
        setContentView(R.layout.fragment_post);

        // ** 初始化页面数据
        this.initListView();
    }

    /**
     * loadArticles compares its pageType with firstPage. Only that value empties the list before a
     * request.
     */
    int firstPage = 1;
    int nextPage = 2;
    /**
     * Holds current_page, which is sent with each request, and total_page, which is taken from
     * each successful response.
     */
    VOPage pageInfo = new VOPage();

    private void initListView() {

        this.refreshListView = (PullToRefreshListView) findView(R.id.pull_refresh_list);
        // The pull-to-refresh widget wraps an ordinary ListView. The adapter and the click and
        // scroll listeners go on that inner view.
        this.articleListView = this.refreshListView.getRefreshableView();

        // 适配器
        this.articleAdapter = new ArticleListAdapter(getActivity(), this.articleListView, this.articles, "hot", this, null);
        // The adapter was built over the articles list, which field initialisation made non-null
        // before this runs. Later clear and addAll calls on that list show up after
        // notifyDataSetChanged.
        this.articleListView.setAdapter(this.articleAdapter);
        // Header views are inflated but not attached
        View mVGHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_header, this.articleListView, false);
        View menuHeader = LayoutInflater.from(getActivity()).inflate(R.layout.menu, this.articleListView, false);

        int sel = this.articleListView.getHeaderViewsCount();

        // Event
        // 1. item点击事件
        this.articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the row placed ahead of the first article. If header rows are
                // added or removed, this index shifts and can reach past the end.
                VOArticle article = articles.get(position - 1);
                try {
                    String url = article.content_url;
                    // Only http and https links open, and anything else is ignored. A null
                    // content_url throws here and is caught below.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        openArticle(url, article);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        // 2. 滚动事件
        this.articleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean loadMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // 2. 滚动
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is at least partly visible, e.g. 10 + 5 == 15. The
                // bottom comparison then checks that it is fully on screen. This only logs.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View child = articleListView.getChildAt(articleListView.getChildCount() - 1);
                    if (articleListView.getBottom() == child.getBottom()) {
                        System.out.println("========Scroll to the listview bottom =============");
                    }
                }
            }
        });
        // 3. 下拉刷新事件
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Pull-to-refresh always reloads from the first page.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新处理
                resetPageAndLoad();
            }
        });
        // 4. 底部加载事件
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // 数据加载
        resetPageAndLoad();
    }


    /*
     *
     * 加载页面数据
     *
     * */

    private void resetPageAndLoad() {
        // current_page is held as a string and is sent as given. A refresh always restarts at page
        // 1.
        this.pageInfo.current_page = "1";
        // Passing firstPage is what makes loadArticles clear the list, so the reload replaces the
        // articles.
        this.loadArticles(firstPage);
    }

    /**
     * Shared with the adapter. Only loadArticles and its callbacks change it.
     */
    List<VOArticle> articles = new ArrayList<VOArticle>();

    /**
     * Wraps the article query in VOBaseRequest.datas. status is always "3", and the token is read
     * from stored preferences on every call.
     */
    private void loadArticles(final int pageType) {
        // 0. 请求实体
        VOBaseRequest req = new VOBaseRequest();
        VOArticleRequest articleReq = new VOArticleRequest();

        String token = PreferenceUtil.getString(this.getActivity(), "token");
        // The tab name becomes the category type the server filters on.
        articleReq.type = this.tabName;
        articleReq.token = token;
        articleReq.current_page = this.pageInfo.current_page;
        articleReq.status = "3";
        req.datas = articleReq;
        // The whole wrapper is serialised, so the server receives the query under the datas key.
        String jsonReq = new Gson().toJson(req);
        // The list is emptied before the request is sent, so a refresh replaces the articles
        // instead of appending. A failed request leaves the list empty.
        if (pageType == firstPage) {
            articles.clear();
            articleAdapter.notifyDataSetChanged();
        }
        NetworkManager.getInstance().request(ApiEndpoint.GET_POST_LIST, jsonReq, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // 接口调用返回成功
                this.handleResponse((VOBase) response);
            }

            // 请求响应 处理
            public void handleResponse(VOBase response) {
                // Any code other than "200" leaves the list unchanged. The refresh animation still
                // stops and the empty view is updated.
                if (response.result_code.equals("200")) {
                    Gson gson = new Gson();
                    // Copied from every successful response, whatever its page.
                    pageInfo.total_page = response.total_page;// 最大页数
                    // data is serialised back to JSON and parsed with a TypeToken, because type
                    // erasure would otherwise lose the VOArticle element type.
                    String json = new Gson().toJson(response.data);
                    // If data is null it serialises to "null", fromJson returns null and addAll
                    // throws. The catch below then keeps the list as it was.
                    try {
                        // A parse failure leaves the existing articles in place. The adapter is
                        // still notified and the refresh animation still stops.
                        final List<VOArticle> remoteArticles = gson.fromJson(json, new TypeToken<List<VOArticle>>() {
                        }.getType());
                        // 加载新闻
                        articles.addAll(remoteArticles);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.w("zhai.json", ex.getLocalizedMessage());
                    }
                    articleAdapter.notifyDataSetChanged();
                    // 停止刷新动画
                    refreshListView.onRefreshComplete();
                } else {
                    refreshListView.onRefreshComplete();
                }
                // Runs for every response code, so an empty result always gets the empty view.
                updateEmptyView();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a first-page load the list was already cleared, so a failed request leads
                // to the empty view.
                refreshListView.onRefreshComplete();
                updateEmptyView();
            }
        });
    }

    @Override
    protected void releaseHandler() {
        super.releaseHandler();
        // Drops any pending message with what == 1, so handleMessage cannot touch the views after
        // release.
        messageHandler.removeMessages(1);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hintView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


    /**
     * Opens the article in WebActivity with type "video". The title serves as both share title and
     * description.
     */
    public void openArticle(String articleUrl, VOArticle article) {
        Intent matchIntent = new Intent(this.getActivity(), WebActivity.class);

        Bundle bundle = new Bundle();
        // The receiving activity reads the URL and the "video" type under these keys.
        bundle.putString("url", articleUrl);
        bundle.putString("type", "video");

        VOShare vo = new VOShare();
        vo.title = article.title;
        // The title doubles as the description because there is no separate summary here.
        vo.description = article.title;
        // Requires at least one picture. An empty or null pic list throws here, and the item-click
        // catch takes it.
        vo.imageUrl = article.pic.get(0).url;
        // pageUrl is content_url itself, the same value the click handler passed in as articleUrl.
        vo.pageUrl = article.content_url;

        // The key is the simple class name "VOShare". The receiving activity must read it under
        // the same key.
        bundle.putSerializable(VOShare.class.getSimpleName(), vo);

        matchIntent.putExtras(bundle);

        this.startActivity(matchIntent);
    }

    /*
     *
     * 页面视图管理
     *
     * */
    // 空数据视图
    void updateEmptyView() {
        // The empty view is set only when no article is held. Otherwise the current empty view is
        // left as it is.
        if (this.articles.size() < 1) {
            // 显示 空白页面
            View emptyView = LayoutInflater.from(this.refreshListView.getContext()).inflate(R.layout.empty_view, this.refreshListView, false);
            // A fresh empty view is inflated each time no article is held, and it replaces the one
            // set before.
            this.refreshListView.setEmptyView(emptyView);
        }
    }

}
