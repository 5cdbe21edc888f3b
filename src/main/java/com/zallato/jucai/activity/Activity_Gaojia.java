/*
 * Lists articles of type "78" in a pull-to-refresh list, paging through the post-list endpoint.
 * loadArticles serves both modes: refresh clears the list and asks for the current page, while
 * load-more advances current_page and asks for the next page. Each success appends the parsed
 * items, keeps total_page and exclude for the next request, and updates the footer and empty view.
 * Pulling down calls refreshArticles, which resets to page one, and reaching the last row triggers
 * load-more. Tapping a row opens an ad link or the article detail screen.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOCategory;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOUser;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class Activity_Gaojia extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView refreshList;
    private ArticleListAdapter adapter;
    List<VOArticle> articles = new ArrayList<VOArticle>();
    List<VOCategory> categories = new ArrayList<VOCategory>();
    /**
     * These are the mode flags passed to loadArticles: 1 clears the list and fetches the current
     * page, and 2 appends the next page.
     */
    int refreshMode = 0x01;
    int loadMoreMode = 0x02;
    /**
     * This is true from sending a request until its success or error callback runs. Load-more
     * returns early while it is set.
     */
    boolean loading = false;
    VOUser user = new VOUser();
    /**
     * Holds current_page and total_page as numeric strings, plus the exclude value the server
     * returns and the next request sends back.
     */
    VOPage page = new VOPage();
    int pageIndex = 0;
    /**
     * Inflated on first need and reused by later calls to updateEmptyView.
     */
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaojiawen);
        super.initBackButton();
        // Colours the status bar white, and light mode switches its icons to a dark style so they
        // stay visible on it.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0x01);
        StatusBarUtil.setLightMode(this);
        ((AutofitTextView) findViewById(R.id.textview_title)).setText("分享高价文");
        initViews();
        loadCategories();

    }

    private void loadCategories() {
        addHotCategory();
    }

    private void addHotCategory() {
        VOCategory vo = new VOCategory();
        vo.id = "hot";
        vo.name = "热门";
        categories.add(vo);
    }

    private void initViews() {
        refreshList = findViewById(R.id.pull_refresh_list);
        listView = refreshList.getRefreshableView();
        backButton = findViewById(R.id.imageview_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        adapter = new ArticleListAdapter(this, listView, articles, "hot", null, null);
        adapter.setWidth(getScreenWidth());
        listView.setAdapter(adapter);
        listView.setDividerHeight(0x01);
        //remove loading drawable
        refreshList.getLoadingLayoutProxy().setLoadingDrawable(null);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshArticles();
            }
        });
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadArticles(loadMoreMode);
            }
        });
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh ListView puts its header row at position 0, so position 1 is
                // the first article. Ads are marked by ad equal to "1" and open click_url only
                // when it is not empty.
                VOArticle vo = articles.get(position - 0x01);
                if (vo.ad.equals("1")) {
                    //ad
                    if (!TextUtils.isEmpty(vo.click_url)) {
                        BaseApplication.getInstance().openUri(vo.click_url);
                    }
                } else {
                    Intent intent = new Intent(Activity_Gaojia.this, ArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen reads the article id under the key "aid".
                    bundle.putString("aid", vo.aid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The first load uses refresh mode with whatever current_page the page object already
        // holds. Only refreshArticles sets it to "1".
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadArticles(refreshMode);
    }

    private void loadArticles(final int mode) {
        VOBaseRequest request = new VOBaseRequest();
        VOArticleRequest article = new VOArticleRequest();
        article.type = "78";
        String token = PreferenceUtil.getString(this, "token");
        article.token = token;
        article.exclude = page.exclude;
        // status is sent as "4", the decimal string of 0x04.
        article.status = String.valueOf(0x04);
        request.datas = article;
        if (mode == refreshMode) {
            // Refresh clears the list at once, so the old rows vanish before the new page arrives.
            articles.clear();
            adapter.notifyDataSetChanged();
        } else if (mode == loadMoreMode) {
            // Load-more waits while a request is on its way, so only one page is asked for at a time.
            if (loading) {
                return;
            }
            // Example: current_page "3" with total_page "3" shows the finish footer and sends
            // nothing. With total_page "5", current_page becomes "4" and that page is requested.
            // Both values must parse as integers, or parseInt throws.
            if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
                //no more
                Log.w("dev.dev.dev2", "mVOPage.current_page=" + page.current_page + ", mVOPage.total_page=" + page.total_page);
                showFinishFooter();
                return;
            }
            page.current_page = String.valueOf(Integer.parseInt(page.current_page) + 0x01);
            showLoadingFooter();
        }
        // Copying the page number into the request lets the callbacks compare it with
        // page.current_page later.
        article.current_page = page.current_page;
        loading = true;
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        NetworkManager.getInstance().request(ApiEndpoint.GET_POST_LIST, requestString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loading = false;
                handleArticles((VOBase) response);
            }

            private void handleArticles(VOBase response) {
                if (response.result_code.equals("200")) {
                    Gson gson = new Gson();
                    page.total_page = response.total_page;
                    page.exclude = response.exclude;
                    // response.data is turned back into JSON and parsed again as a list of
                    // VOArticle, so Gson can rebuild it with the element type. A parse failure is
                    // logged and leaves the list as it was.
                    String dataString = new Gson().toJson(response.data);
                    try {
                        List<VOArticle> list = gson.fromJson(dataString, new TypeToken<List<VOArticle>>() {
                        }
                                .getType());
                        articles.addAll(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w("dev.json", e.getLocalizedMessage());
                    }
                    // Reaching the last page here shows the finish footer at once, without waiting
                    // for another scroll to the end.
                    if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
                        showFinishFooter();
                    }
                    adapter.notifyDataSetChanged();
                    refreshList.onRefreshComplete();
                    Log.w("dev.json", "list.size=" + articles.size());
                    updateEmptyView();
                } else {
                    showToast(response.result_message);
                    // Only a load-more whose page number is still current is rolled back. For
                    // example, a failed request for "4" returns current_page to "3" and drops the
                    // loading footer, so the next scroll asks for "4" again.
                    if (mode == loadMoreMode && page.current_page.equals(article.current_page)) {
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
                showToast(AppConstants.NETWORK_ERROR_MSG);
                if (mode == loadMoreMode && page.current_page.equals(article.current_page)) {
                    page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 0x01);
                    listView.removeFooterView(loadingFooter);
                }
                refreshList.onRefreshComplete();
            }
        });
    }
    private void refreshArticles() {
        page.current_page = "1";
        loadArticles(refreshMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onInit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button_dook) {
            onInit();
            loadFirstPage();
        } else if (id == R.id.edittext_search) {
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Attaches the empty view while there are no articles, and removes it from the list once any
     * are present.
     */
    void updateEmptyView() {
        if (articles.size() < 1) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_search, refreshList, false);
            }
            refreshList.setEmptyView(emptyView);
        } else if (emptyView != null) {
            refreshList.removeView(emptyView);
        }
    }

}
