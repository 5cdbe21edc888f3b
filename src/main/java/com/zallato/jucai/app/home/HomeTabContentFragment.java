/*
 * Shows one category's article feed in a pull-to-refresh list. A pull-down, a tap on the
 * back-to-top row, or a REFRESH_ARTICLE_LIST event while the tab is visible calls loadArticles(1),
 * and refreshArticles merges the result at the top. A pull-up calls loadArticles(2), and
 * appendArticles adds the result at the end. Both paths share articleList, which the adapter
 * displays, along with the page cursor and red-packet flag that the server returns and the next
 * request sends back. Item taps open the article by its type, and the dislike button fetches
 * reasons before it lets the user remove an item.
 */
package com.zallato.jucai.app.home;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ad.view.ZallaToAdView;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.adapter.ContentListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.api.PageStats;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.utils.DislikeHelper;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.zallato.jucai.vo.article.ArticleVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabContentFragment extends BaseFragment {
    /**
     * Page number sent with the next request. It starts at 0, and after each success it is one
     * more than the page the server reported, for both refresh and load-more.
     */
    private int page = 0;
    // 记录红包标示
    public static String redPacket = "0";
    /**
     * True after a refresh and false after a load-more; onEvent reads it to decide whether to jump
     * near the top before the smooth scroll.
     */
    private boolean isRefresh = true;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tipView;

    private String category;
    private ContentListAdapter adapter;
    /**
     * Backing list shared with the adapter by reference, so every insert here must be followed by
     * a notify call for the same positions.
     */
    private ArrayList<ArticleItemVo> articleList = new ArrayList<>();
    private boolean isRecommendPage;

    private final Runnable autoRefreshRunnable = new Runnable() { // 自动开启下拉刷新
        @Override
        public void run() {
            refreshLayout.autoRefresh();
        }
    };
    /**
     * Items from the latest refresh, plus the pinned items when pinning is on. Its last element
     * carries the "refreshed up to here" marker, which is cleared before the next batch is marked.
     */
    private List<ArticleItemVo> refreshedList = new ArrayList<>();
    /**
     * The first refresh sets this to false, so the first batch always goes to index 0 even when
     * pinning is on.
     */
    private boolean firstLoad = true;
    /**
     * Number of pinned items at the top of the recommend feed, read once from prefs with a default
     * of 2. With pinning on, later refresh batches are inserted at this index.
     */
    private int homeTopSize = PrefsUtil.getInt("home_top_size", 2);
    private DislikeHelper dislikeHelper;


    /**
     * Kept as a field so showRefreshTip can cancel a pending hide before it schedules a new one.
     */
    Runnable hideTipRunnable = () -> HomeTabContentFragment.this.hideTipAnimation();
    private final View.OnClickListener backToTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            recyclerView.smoothScrollToPosition(0);
            refreshLayout.autoRefresh(); // 刷新
        }
    };
    private final OnItemClickListener dislikeListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, Object data, int position) {
            handleClick(view, (ArticleItemVo)data, position);
        }
        public void handleClick(View view, ArticleItemVo articleItemVo, int position) {
            // Articles of type "3" are reported with dislike type 1, and every other type with 3.
            int type = articleItemVo.getType_of_article().equals("3") ? 1 : 3;
            // While the dislike popup is up, further taps send no new reason request.
            if(!dislikeHelper.isShowing()) {
                dislikeArticle(view, articleItemVo.getId(), type);
            }
        }
    };
    private final OnItemClickListener itemClickListener  = new OnItemClickListener() {
        @Override
        public void onClick(View view, Object data, int position) {
            handleClick(view, (ArticleItemVo)data, position);
        }

        public void handleClick(View view, ArticleItemVo vo, int position) {
            //点击红包.
            if("1".equals(vo.getRed_packet())){
                SignUtil.setRedPacketFlag(context, "0"); // 红包标志位置为0.
                vo.setRed_packet("0"); // 立即更新item视图.
                adapter.notifyItemChanged(position); // 只notify 当前位置的.
            }

            // 有协议时打开协议链接.
            if ("1".equals(vo.getAgreement())) {
                MyApp.getInstance().openUrl(vo.getAgreement_url());
                return;
            }
            // 记录已点击的内容.
            PrefsUtil.putBoolean(vo.getId(), true);
            adapter.notifyItemChanged(position);

            // Types 1 and 2 open the text article page, 3 and 4 open the image article page, and
            // any other type only shows a toast.
            if (vo.getType_of_article().equals("1") || vo.getType_of_article().equals("2")){
                BrowserUtils.openArticle(getActivity(), vo.getId());
            }
            else if (vo.getType_of_article().equals("3") || vo.getType_of_article().equals("4")){
                BrowserUtils.openImageArticle(getActivity(), vo.getId());
            }
            else{
                MyApp.showToast("不认的type--: "+vo.getType_of_article());
            }
        }
    };
    private final OnRefreshListener refreshListener = (RefreshLayout refreshLayout) -> {
        HomeTabContentFragment.this.onRefresh(refreshLayout);
    };
    private final OnLoadMoreListener loadMoreListener = (RefreshLayout refreshLayout) -> {
        HomeTabContentFragment.this.onLoadMore(refreshLayout);
    };

    /**
     * Acts only in the tab the user sees. After a load-more the list can be long, so it first
     * jumps to position 9 to keep the smooth scroll to the top short, then starts a refresh.
     */
    @Subscribe
    public synchronized void onEvent(EventMessage message) {
        if(getUserVisibleHint()){
            // 先跳到第十条, 再平滑滚动到顶部
            if(message.getType() == EventType.REFRESH_ARTICLE_LIST.getType() ) {
                if(!isRefresh) {
                    recyclerView.scrollToPosition(9);
                }
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        }

    }

    /**
     * initArguments reads the arguments back under the same keys, "cate" and "isRecommend".
     */
    public static HomeTabContentFragment newInstance(String cate, boolean recommend) {
        Bundle args = new Bundle();
        args.putString("cate", cate);
        args.putBoolean("isRecommend", recommend);

        HomeTabContentFragment fragment = new HomeTabContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // Without arguments, category stays null and the feed is not treated as the recommend
        // page.
        if (getArguments() == null) {
            return;
        }

        category = getArguments().getString("cate");
        this.isRecommendPage = getArguments().getBoolean("isRecommend");
    }

    /**
     * 根据情况刷新列表
     */
    private void refreshArticles(ArticleVo articleVo) {
        ArrayList<ArticleItemVo> list = articleVo.getList();
        // List ads (adClass "1") get whereAd "1" and a prebuilt ad view before they reach the
        // adapter.
        for (ArticleItemVo vo : list) {   // 如果是广告,构建广告view.
            if ("1".equals(vo.getAdClass())) {
                //0:来自弹窗广告 1:来自列表广告
                vo.getAdVo().setWhereAd("1");
                vo.setAdView(new ZallaToAdView(context, vo));
            }
        }
        // On the first batch articleList is empty, so no marker is moved or set.
        if (articleList.size() > 0) {
            if (refreshedList.size() > 0) { // 原来的最后一个表示已刷完.
                refreshedList.get(refreshedList.size() - 1).setShowLastReresh(false);
                adapter.notifyItemChanged(refreshedList.size() - 1);
            }
            if (list.size() > 0) {
                list.get(list.size() - 1).setShowLastReresh(true);// 最后一条刷新新闻表示刷新完成.
            }
        }
        isRefresh = true;
        // Pinned insert, for example: with homeTopSize 2 and 10 new items, the items land at
        // positions 2 to 11, and refreshedList keeps its first two entries, drops the rest and
        // takes the new items at index 2.
        if (!firstLoad && isRecommendPage && PrefsUtil.getBoolean("is_open_home_top", false)) { // 开启置顶后, 新数据插在置顶项之后.
            articleList.addAll(homeTopSize, list);
            // 移除上次刷新的数据, 保留置顶项.
            for(int i=refreshedList.size()-1; i>=homeTopSize; i--){
                refreshedList.remove(i);
            }
            refreshedList.addAll(homeTopSize, list);
            adapter.notifyItemRangeInserted(homeTopSize, list.size());
        } else { // 否则新数据放到最前面
            // Unpinned path: the batch goes in front of everything and replaces refreshedList
            // completely.
            firstLoad = false;
            articleList.addAll(0, list);
            refreshedList.clear();
            refreshedList.addAll(list);
            adapter.notifyItemRangeInserted(0, list.size());
        }
        refreshLayout.finishRefresh(); // 关闭刷新
        // The count in the tip comes from the server's refresh_quantity, not from the list size.
        showRefreshTip("「每日看点」已为你刷新" + articleVo.getRefresh_quantity() + "条数据！");
        recyclerView.scrollToPosition(0);
    }

    /**
     * Shows the tip for 1.5 s. Any pending hide is cancelled first, so repeated tips restart the
     * timer. Exceptions are only logged.
     */
    void showRefreshTip(String message) {
        try {
            tipView.setText(message);
            handler.removeCallbacks(hideTipRunnable);
            showTipAnimation();
            handler.postDelayed(hideTipRunnable, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTipAnimation() {
        tipView.clearAnimation();
        tipView.setVisibility(View.VISIBLE);
        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.enter_anim);
        tipView.startAnimation(enterAnim);
    }

    private void hideTipAnimation() {
        Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.exit_anim);
        tipView.startAnimation(exitAnim);
        // The view is hidden 300 ms after the exit animation starts.
        handler.postDelayed(() -> HomeTabContentFragment.this.hideTipView(), 300);
    }

    private void hideTipView() {
        tipView.setVisibility(View.GONE);
    }


    /**
     * 上拉加载更多, 追加到列表末尾
     */
    private void appendArticles(ArticleVo articleVo) {
        ArrayList<ArticleItemVo> list = articleVo.getList();
        for (ArticleItemVo vo : list) {
            if ("1".equals(vo.getAdClass())) {
                //0:来自弹窗广告 1:来自列表广告
                vo.getAdVo().setWhereAd("1");
                vo.setAdView(new ZallaToAdView(context, vo));
            }
        }
        // Marks the last action as a load-more, so the next list-refresh event jumps to position 9
        // before scrolling up.
        isRefresh = false;
        articleList.addAll(list);

        refreshLayout.finishLoadMore(0);
        // The inserted range starts at the old size; for example, 20 items plus 10 new ones
        // notifies positions 20 to 29.
        adapter.notifyItemRangeInserted(articleList.size() - list.size(), list.size());
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.home_content_ry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same articleList instance that the refresh and append paths modify.
        adapter = new ContentListAdapter(context, articleList, true, true);

        recyclerView.setAdapter(adapter);
        adapter.setOnRyClickListener(itemClickListener);
        adapter.setDislikeClickListener(dislikeListener);
        adapter.setRefreshOnclickListener(backToTopListener);
    }

    private void dislikeArticle(View view, String articleId, int type) {
        // Fetches the reasons from the data's "reason" array and then shows the popup. Confirming
        // there calls removeArticle with the article id.
        PageStats.getDislikeReasons(new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Gson gson = new Gson();
                try {
                    // The data is re-serialised with Gson so org.json can read it. A missing or
                    // malformed array is only logged, and then no popup appears.
                    JSONArray arr = new JSONObject(gson.toJson(apiResponse.getData())).getJSONArray("reason");
                    ArrayList<String> reasons = new ArrayList<>();
                    for(int i=0; i<arr.length(); i++){
                        reasons.add(arr.getString(i));
                    }
                    dislikeHelper.show(view, articleId, reasons, type, (id) -> removeArticle(id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            private void removeArticle(String id){
                HomeTabContentFragment.this.removeArticle(id);
            }
        });
     }

     /**
      * Hands the first index whose id matches to the adapter for removal; an id not in the list
      * does nothing.
      */
     private void removeArticle(String id){
        for(int i=0; i<articleList.size(); i++){
            if(articleList.get(i).getId().equals((id))){
                adapter.removeItem(i);
                break;
            }
        }
     }

    private void initRefreshLayout(View view) {
        //返回布局中的下拉刷新组件
        refreshLayout = view.findViewById(R.id.home_content_ptr);
        refreshLayout.setDragRate(1f);
        refreshLayout.setOnRefreshListener(refreshListener); // 下拉刷新 监听
        refreshLayout.setOnLoadMoreListener(loadMoreListener); // 加载更多 监听

        tipView = view.findViewById(R.id.refresh_title);
        tipView.setVisibility(View.GONE);
    }

    /**
     * When the tab becomes visible with an empty list, a refresh is scheduled for 700 ms later;
     * when it is hidden, any pending auto-refresh is cancelled. The refreshLayout check skips both
     * before initView has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
        if (!isVisibleToUser) {
            if (refreshLayout != null) {
                handler.removeCallbacks(autoRefreshRunnable);
            }
        } else if (articleList.size() < 1) {
            if (refreshLayout != null) {
                handler.postDelayed(autoRefreshRunnable, 700);
            }
        }
    }

    // 布局id
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab_content;
    }

    // 初始化布局
    @Override
    public void initView(View view) {
        initRefreshLayout(view); // 创建下拉刷新的布局.
        initRecyclerView(view);
        dislikeHelper = new DislikeHelper(context);
        // Each new view starts a refresh 500 ms later, whatever articleList already holds.
        handler.postDelayed(autoRefreshRunnable, 500);
   }

    /**
     * 加载更多===> 上拉 appendArticles.
     */
    private void onLoadMore(RefreshLayout refreshlayout) {
        loadArticles(2);
    }

    /**
     * 下拉刷新 ===> 重新获取数据.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        loadArticles(1);
    }

    // 标记没有加载完更多数据不重复加载
    private boolean requesting = false;

    /**
     * 加载新闻数据，刷新(1)或加载更多(2)
     */
    public synchronized void loadArticles(final int type) {
        // 正在请求时不重复请求
        if (requesting) return;

        // Analytics and the page report are sent before the in-flight flag is set, so a call
        // dropped by that flag sends neither.
        MobclickAgent.onEvent(context, "home_refresh");
        PageStats.report(context, "1");
        requesting = true;
        HashMap<String, Object> param = new HashMap<>();
        // Feed requests send status "1", while the search screen sends "2" with a keyword.
        param.put("status", "1");

        param.put("type", category);
        param.put("page", page);
        param.put("red_packet", redPacket);

        ArticleApi.getArticles(param,new ApiCallback(context) {

            @Override
            public void onSuccess(ApiResponse response) {
                // The flag is cleared first, so later requests are not blocked if the parsing
                // below throws.
                requesting = false;
                Gson gson = new Gson();
                // Converts the untyped response data into ArticleVo through a JSON round trip.
                ArticleVo articleVo = gson.fromJson(gson.toJson(response.getData()), ArticleVo.class);
                // The returned flag is stored here and in SignUtil, and the next feed request
                // sends it.
                redPacket = articleVo.getRed_packet();
                SignUtil.redPacket = redPacket;
                // Next page is the server's page plus one; for example, "3" gives 4.
                page = Integer.valueOf(articleVo.getPage()) + 1; // 下次请求加一.
                if (type == 2) {
                    appendArticles(articleVo);
                } else {
                    refreshArticles(articleVo);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                requesting = false;
                if (type == 2) {
                    // Code 2005 shows the server's message, as a toast for load-more and as the
                    // tip for a refresh. Other failures only close the loader as failed.
                    if(code == 2005){
                        MyApp.showToast(errorMsg);
                    }
                    refreshLayout.finishLoadMore(false);
                } else {
                    if(code == 2005){
                        showRefreshTip(errorMsg);
                    }
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

}
