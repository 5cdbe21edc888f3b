/*
 * Shows one tab's article list in a pull-to-refresh list, fetched page by page from the post-list
 * endpoint and mixed with native express ads. setupListView and pull-down both call loadFirstPage,
 * which resets to page 1. Reaching the last row calls loadPosts in load-more mode, which moves the
 * page forward. The loading flag keeps at most one page request open at a time, and pageInfo
 * carries the page number, page count and exclude value from each reply into the next request.
 * Each reply is parsed on a worker thread and appended on the main thread to the list the adapter
 * shares, then loadAds requests ads and places them at computed rows of that list.
 */
package com.zallato.jucai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobads.BaiduNativeAdPlacement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.stats.AdsClickTracker;
import com.zallato.jucai.model.VOAdsClick;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;
import com.zhaisoft.lib.updater.util.PreferenceUtil;
import com.zhaisoft.lib.updater.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_Post extends BaseZhaiFragment implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = Fragment_Post.class.getName();
    /**
     * Mode values passed to loadPosts: refresh refetches the page held in pageInfo, while
     * load-more first advances pageInfo by one page.
     */
    int MODE_REFRESH = 1;
    int MODE_LOAD_MORE = 2;
    /**
     * Holds the last page parsed on the worker thread; the main-thread append copies it into a
     * final local, so a later parse that reassigns this field cannot change what is appended.
     */
    List<VOArticle> responseArticles;
    /**
     * Paging state kept as decimal strings, each of which must parse with Integer.parseInt:
     * current_page is the page requested or last requested, total_page and exclude come from each
     * successful reply, exclude is sent back with the next request, and page_size feeds the ad row
     * formula.
     */
    VOPage pageInfo = new VOPage();
    private String tabName;
    private int tabPosition;
    private TextView messageView;
    private ProgressBar progressBar;
    private ArticleListAdapter adapter;
    private PullToRefreshListView pullRefreshList;
    /**
     * Backing list handed to the adapter; it is only cleared and appended in place, so the adapter
     * always reads this same list object.
     */
    List<VOArticle> articles = new ArrayList<VOArticle>();
    /**
     * True from the start of a page request until its reply or error arrives; loadPosts and
     * loadFirstPage return at once while it is set.
     */
    boolean loading = false;
    NativeExpressAD nativeExpressAD;
    /**
     * Every ad view received, whether or not it was placed in the list, so that each one can be
     * destroyed later.
     */
    private List<NativeExpressADView> adViews = new ArrayList<NativeExpressADView>();
    /**
     * Row index that the formula in loadAds gave to each placed ad view.
     */
    private HashMap<NativeExpressADView, Integer> adPositions = new HashMap<NativeExpressADView, Integer>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // tabName becomes the type field of every post-list request, so it selects which articles
        // this tab shows.
        tabName = getArguments().getString("intent_String_tabName");
        tabPosition = getArguments().getInt("intent_int_position");
        // The layout must be set before setupListView looks up the pull-to-refresh list inside it.
        setContentView(R.layout.fragment_post);
        setupListView();
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


    private void setupListView() {
        pullRefreshList = (PullToRefreshListView) findView(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();
        listView.setDividerHeight(1);

        // The adapter reads the same articles list this fragment fills, so a notifyDataSetChanged
        // after each change is enough to redraw it.
        adapter = new ArticleListAdapter(getActivity(), listView, articles, "hot", this, null);
        adapter.setWidth(getScreenWidth());
        listView.setAdapter(adapter);


        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_header, listView, false);
        LayoutInflater.from(getActivity()).inflate(R.layout.menu, listView, false);

        listView.getHeaderViewsCount();
        pullRefreshList.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the articles list, so position 1 opens articles
                // index 0.
                openArticle(Fragment_Post.this, articles.get(position - 1));
            }
        });
        // Pull-down goes through loadFirstPage, so the page number is reset to 1 before the
        // request.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });


        pullRefreshList.setShowIndicator(false);
        // Scroll events that reach the last row while a request is open are dropped by the loading
        // flag, so repeated events send only one request.
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadPosts(MODE_LOAD_MORE);
            }
        });


        // The first page starts loading as soon as the list is built.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // A refresh while a page is on its way is dropped, as loadPosts drops it, before it resets
        // the page number that the pending page goes on from.
        if (loading) {
            return;
        }
        pageInfo.current_page = "1";
        loadPosts(MODE_REFRESH);
    }

    /**
     * The loading flag is set here and cleared in both the success and error callbacks, or at once
     * when there is no page more. Refresh clears the list at once. Load-more moves to the next
     * page, or shows the finish footer when the current page is the last.
     */
    private void loadPosts(final int mode) {
        if (loading) {
            return;
        }
        loading = true;
        Log.w("dev.dev.dev", "getPostThread");
        final VOBaseRequest<VOArticleRequest> request = new VOBaseRequest<VOArticleRequest>();
        final VOArticleRequest articleRequest = new VOArticleRequest();
        // The saved token goes with every request; the request JSON carries tabName, token,
        // exclude and current_page.
        String token = PreferenceUtil.getString(getActivity(), "token");
        articleRequest.type = tabName;
        articleRequest.token = token;
        articleRequest.exclude = pageInfo.exclude;
        if (mode == MODE_REFRESH) {
            articles.clear();
            adapter.notifyDataSetChanged();
        } else if (mode == MODE_LOAD_MORE) {
            // Example: current 2 of total 3 moves to page 3 and shows the loading footer, while
            // current 3 of total 3 stops here.
            int current = Integer.parseInt(pageInfo.current_page);
            int total = Integer.parseInt(pageInfo.total_page);
            if (current >= total) {
                Log.w("dev.dev.dev2", "mVOPage.current_page=" + pageInfo.current_page + ", mVOPage.total_page=" + pageInfo.total_page);
                showFinishFooter();
                loading = false;
                return;
            } else {
                pageInfo.current_page = String.valueOf(Integer.parseInt(pageInfo.current_page) + 1);
                showLoadingFooter();
            }
        }
        // Set after the mode branch, so load-more sends the page it just advanced to.
        articleRequest.current_page = pageInfo.current_page;
        request.datas = articleRequest;
        final Gson gson = new Gson();
        String requestJson = gson.toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.GET_POST_LIST, requestJson, new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                handleResponse((VOBase) response);
            }

            public void handleResponse(final VOBase response) {
                // Cleared as soon as any reply arrives, before the worker parses it.
                loading = false;
                // A reply that arrives after the fragment left its activity is dropped.
                if (getActivity() == null) return;
                // Parsing runs on a worker thread. Every list and view update is posted back to the
                // main thread.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only result_code 200 is applied; any other code leaves the list as it is
                        // and, in load-more, rolls the page back below.
                        if (response.result_code.equals("200")) {
                            Gson gson = new Gson();
                            // total_page and exclude are stored before parsing, so the last-page
                            // check below uses the new total even when parsing fails.
                            pageInfo.total_page = response.total_page;
                            pageInfo.exclude = response.exclude;
                            // data arrives as an untyped object, so it is serialized back to JSON
                            // and read again as a typed List of VOArticle.
                            String json = new Gson().toJson(response.data);
                            try {
                                responseArticles = gson.fromJson(json, new TypeToken<List<VOArticle>>() {
                                }.getType());
                                // If data was JSON null, fromJson returns null and this call
                                // throws; the catch below logs the error and nothing is appended.
                                responseArticles.size();
                                for (int i = 0; i < responseArticles.size(); i++) {
                                    VOArticle article = responseArticles.get(i);
                                    // Rows whose ad_type is baidu get a new BaiduNativeAdPlacement
                                    // in adObject; all other rows pass through unchanged.
                                    if (article.ad_type.equals("baidu")) {
                                        BaiduNativeAdPlacement adObject = new BaiduNativeAdPlacement();
                                        adObject.setSessionId(1);
                                        adObject.setApId("YOUR_BAIDU_AP_ID");
                                        article.adObject = adObject;
                                    }
                                }

                                // Both modes append here, on the main thread, just before the
                                // adapter is notified. Refresh already emptied the list before the
                                // request.
                                final List<VOArticle> loaded = responseArticles;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        articles.addAll(loaded);
                                        adapter.notifyDataSetChanged();
                                        pullRefreshList.onRefreshComplete();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.w("dev.json", e.getLocalizedMessage());
                            }

                            int current = Integer.parseInt(pageInfo.current_page);
                            int total = Integer.parseInt(pageInfo.total_page);
                            if (current >= total) {
                                // Example: once page 3 of 3 is applied the finish footer shows, in
                                // refresh mode as well.
                                mainHandler.post(() -> showFinishFooter());
                            }
                            // When the append above was queued, this task runs after it on the
                            // main thread, so loadAds counts the list with the new page already in
                            // it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page number comes from the request just answered;
                                    // loadAds uses it to push ad rows past earlier pages.
                                    loadAds(mode, Integer.parseInt(articleRequest.current_page));
                                }
                            });
                        } else if (mode == MODE_LOAD_MORE) {
                            // A failed load-more undoes its advance: a request for page 3 sets
                            // current_page back to 2, so the next scroll asks for page 3 again.
                            pageInfo.current_page = String.valueOf(Integer.parseInt(articleRequest.current_page) - 1);
                            mainHandler.post(() -> listView.removeFooterView(loadingFooter));
                        }
                        //切换到主线程
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after every reply, success or not: it stops the refresh
                                // animation and shows or hides the empty view according to the
                                // list size.
                                pullRefreshList.onRefreshComplete();
                                updateEmptyView();
                            }
                        });
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error a refresh leaves the list it already cleared empty, while
                // load-more undoes its page advance and removes the loading footer.
                loading = false;
                pullRefreshList.onRefreshComplete();
                if (mode == MODE_LOAD_MORE) {
                    pageInfo.current_page = String.valueOf(Integer.parseInt(articleRequest.current_page) - 1);
                    listView.removeFooterView(loadingFooter);
                }
            }
        });
    }


    /**
     * Requests pageAdsCount native express ads from one randomly chosen ad unit id and, once they
     * load, gives each to the adapter at a row computed from the page number. Nothing is requested
     * when the id preference is empty or the list is too short.
     */
    private void loadAds(final int mode, final int page) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT

        // ads.qq.ids holds one id or a comma-separated list; for example a,b,c gives three ids,
        // and idIndex is then 0, 1 or 2.
        String ids = PrefUtil.getString("ads.qq.ids");

        List<String> id_list = new ArrayList<String>();

        if (ids.contains(",")) {
            String[] idStrs = ids.split(",");
            for (String idStr : idStrs) {
                id_list.add(idStr);
            }
        } else {
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            id_list.add(ids);
        }
        int idIndex = (int) (Math.random() * id_list.size());


        // These three preferences must hold decimal integers, or parseInt throws
        // NumberFormatException.
        final int startPosition = Integer.parseInt(PrefUtil.getString("ads.qq.start_position"));
        final int pageAdsCount = Integer.parseInt(PrefUtil.getString("ads.qq.page_ads_count"));
        final int step = Integer.parseInt(PrefUtil.getString("ads.qq.step"));

        // Example: 2 ads with a step of 5 need at least 10 articles, so with only 8 loaded no ads
        // are requested.
        if (pageAdsCount * step > articles.size()) {
            return;
        }


        // The anonymous listener below receives the ad callbacks, not this fragment, and each call
        // replaces nativeExpressAD with a new instance.
        nativeExpressAD = new NativeExpressAD(getActivity(), adSize, AppConstants.QQ_APP_ID, id_list.get(idIndex),
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onADLoaded(final List<NativeExpressADView> adList) {
                        // Loaded ads are applied on the main thread through mainHandler because
                        // they change adViews and the adapter.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Refresh destroys and replaces the tracked ad views and load-more
                                // appends to them. This list is what onDestroyViewLazy destroys.
                                if (mode == MODE_REFRESH) {
                                    for (NativeExpressADView adView : adViews) {
                                        adView.destroy();
                                    }
                                    adViews.clear();
                                    adViews.addAll(adList);
                                } else {
                                    adViews.addAll(adList);
                                }
                                for (int i = 0; i < adList.size(); i++) {
                                    // The row is startPosition plus step per ad, shifted past
                                    // earlier pages at page_size articles plus pageAdsCount ads
                                    // each. Example: start 3, step 5, page_size 10, 2 ads per page
                                    // and page 2 put ad 0 at 3+0+10+2=15 and ad 1 at 20.
                                    final int position = startPosition + step * i + ((page - 1) * (Integer.parseInt(pageInfo.page_size))) + pageAdsCount * (page - 1);
                                    Log.i(TAG, "position.tencent: " + position + ",i=" + i);
                                    // An ad whose row lies past the end of the current list is not
                                    // placed, though it stays in adViews.
                                    if (position < articles.size()) {
                                        NativeExpressADView adView = adList.get(i);
                                        // 2: video pattern
                                        if (adView.getBoundData().getAdPatternType() == 2) {
                                            adView.setMediaListener(null);
                                        }
                                        Log.i(TAG, "position.tencent: widht=" + adView.getWidth() + ",height=" + adView.getBoundData().getTitle());
                                        adPositions.put(adView, position);
                                        adapter.addTencentAd(position, adList.get(i));
                                    }
                                }
                                // This code already runs on the main thread, so runOnUiThread runs
                                // the notify at once, after every ad has been added.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        });

                    }

                    @Override
                    public void onNoAD(AdError error) {

                    }


                    @Override
                    public void onADClosed(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {

                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {

                    }


                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }
                });

        // The number of ads requested is ads.qq.page_ads_count, the same count the row formula
        // reserves for each page.
        nativeExpressAD.loadAD(pageAdsCount);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // When the view goes away, pending what 1 messages are dropped and every tracked ad view
        // is destroyed, whether it was placed or not.
        messageHandler.removeMessages(1);
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
    }

    /**
     * The empty view is inflated once into contentView and then reused; it is set on the
     * pull-to-refresh list while articles is empty and removed once the list holds a row.
     */
    void updateEmptyView() {
        if (articles.size() < 1) {
            if (contentView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_news, pullRefreshList, false);
            }
            pullRefreshList.setEmptyView(contentView);
        } else {
            if (contentView != null) {
                pullRefreshList.removeView(contentView);
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    /** Opens a row of an article list (this one's and Fragment_News2's). */
    static void openArticle(BaseZhaiFragment fragment, VOArticle article) {
        // An internal ad with a click_url opens that URI and reports the click with its type, id
        // and row; one with an empty click_url does nothing.
        if (article.ad_type.equals("internal")) {
            if (!TextUtils.isEmpty(article.click_url)) {
                BaseApplication.getInstance().openUri(article.click_url);
                VOAdsClick voAdsClick = new VOAdsClick();
                voAdsClick.ad_type = article.ad_type;
                voAdsClick.ad_id = article.ad_id;
                voAdsClick.position = article.position;
                AdsClickTracker.report(voAdsClick);
            }

        } else {
            // Every other row, whatever its ad_type, opens ArticleDetailActivity from the
            // fragment's activity.
            Intent intent = new Intent(fragment.getActivity(), ArticleDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail activity reads the article id under the key "aid".
            bundle.putString("aid", article.aid);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
    }
}
