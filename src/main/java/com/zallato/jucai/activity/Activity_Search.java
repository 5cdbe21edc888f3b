/*
 * Searches articles by the typed keyword and shows the results in a pull-to-refresh list with
 * paging. The keyboard send or enter action, the search button and a pull-down all go through
 * refresh(), which resets the page state and calls loadArticles in refresh mode. Scrolling to the
 * last item calls loadArticles in load-more mode. The page, loading and articles fields carry
 * state between requests and responses: current_page is moved forward before a load-more request
 * and moved back if that request fails, while total_page and exclude are taken from each
 * successful response. Tapping a result opens either an ad's click_url or the article detail
 * screen.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.zhaisoft.lib.updater.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class Activity_Search extends BaseActivity implements View.OnClickListener {
	ImageView backButton2;
	ClearEditText searchEditText;
	Button searchButton;
	private PullToRefreshListView refreshListView;
	private ArticleListAdapter adapter;

	/**
	 * Backs the adapter; refresh clears it, and each successful page is appended to it.
	 */
	List<VOArticle> articles = new ArrayList<>();
	/**
	 * Holds only the single "hot" entry added by initData; categoryIndex 0 selects it as the
	 * request type.
	 */
	List<VOCategory> categories = new ArrayList<>();
	int refreshMode = 1;
	int loadMoreMode = 2;
	/**
	 * Set true when a request is sent and false when its response or error arrives; load-more
	 * checks it so that only one page is requested at a time.
	 */
	boolean loading = false;
	VOUser user = new VOUser();
	VOPage page = new VOPage();
	int categoryIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
		StatusBarUtil.setLightMode(this);

		initViews();
		initData();
	}

	private void initData() {
		addHotCategory();
	}

	private void addHotCategory() {

		VOCategory hotCategory = new VOCategory();
		hotCategory.id = "hot";
		hotCategory.name = "热门";
		categories.add(hotCategory);
	}

	private void initViews() {

		refreshListView = findViewById(R.id.pull_refresh_list);
		listView = refreshListView.getRefreshableView();
		backButton2 = findViewById(R.id.iv_back);
		backButton2.setOnClickListener(this);
		//adapter start
		adapter = new ArticleListAdapter(Activity_Search.this, listView, articles, "hot", null, null);
		// The adapter is built over the same articles list this activity fills, so
		// notifyDataSetChanged is enough to show new results.
		adapter.setWidth(getScreenWidth());
		//adapter end
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);

		searchEditText = findViewById(R.id.edittext_search);
		searchButton = findViewById(R.id.button_dook);
		searchEditText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {

				// Handles the keyboard's send action and a hardware Enter key; for keyboard
				// actions the event can be null.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A hardware Enter sends both down and up events, so the search runs only on
					// ACTION_UP (or a null event) and fires once per press; returning true
					// consumes both.
					if (event == null || event.getAction() == KeyEvent.ACTION_UP) {

						refresh();
						hideKeyboard();
					}
					return true;
				}
				return false;
			}
		});

		// Clears the drawable shown while pulling.
		refreshListView.getLoadingLayoutProxy().setLoadingDrawable(null);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Fires whenever the last row becomes visible; loadArticles itself blocks repeats
				// and stops at the final page.
				loadArticles(loadMoreMode);
			}
		});
		// 点击打开文章详情
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the articles index, so row 1 maps to
				// articles.get(0).
				VOArticle article = articles.get(position - 1);

				// Ads open click_url, and only when it is non-empty. Other items open the detail
				// screen with the article id under "aid".
				if (article.ad.equals("1")) {
					//uri 不为空则跳转，否则不跳转
					if (!TextUtils.isEmpty(article.click_url)) {
						BaseApplication.getInstance().openUri(article.click_url);
					}
				} else {
					Intent intent = new Intent(Activity_Search.this, ArticleDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", article.aid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	private void startSearch() {
		refresh();
	}

	private void loadArticles(final int mode) {

		// The keyword is trimmed, and a blank keyword shows a toast and sends nothing, in either
		// mode.
		String searchContent = searchEditText.getText().toString().trim();

		if (searchContent.length() < 1) {
			showToast("请输入搜索的词语");
			return;
		} else if (searchContent.length() == 1) {
			if (searchContent.equals(" ")) {
				showToast("请输入搜索的词语");
				return;
			}
		}


		VOBaseRequest request = new VOBaseRequest();
		VOArticleRequest articleRequest = new VOArticleRequest();
		String token = PreferenceUtil.getString(this, "token");

		// With only the "hot" entry present, the type sent is always "hot".
		articleRequest.type = categories.get(categoryIndex).id;
		articleRequest.token = token;
		// page.exclude comes from the previous response and is sent back with the next request;
		// refresh() starts a search without it.
		articleRequest.exclude = page.exclude;
		articleRequest.status = "2";
		articleRequest.search = searchEditText.getText().toString().trim();

		request.datas = articleRequest;

		// In refresh mode the list is cleared at once, so old results disappear before the new
		// ones arrive.
		if (mode == refreshMode) {
			articles.clear();
			adapter.notifyDataSetChanged();

		} else if (mode == loadMoreMode) {
			// Load-more waits while a request is on its way, so only one page is asked for at a time.
			if (loading) {
				return;
			}
			//向下翻页，加载更多
			if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
				Log.w("appdev.appdev.appdev2", "mVOPage.current_page=" + page.current_page + ", mVOPage" +
						".total_page=" + page.total_page);
				//已经到达末尾，显示结束的footer
				showFinishFooter();
				// For example, current_page "3" with total_page "3" shows the end footer and sends
				// no request.
				return;
			}

			//加载更多-------------------------------start
			page.current_page = String.valueOf(Integer.parseInt(page.current_page) + 1);

			// current_page is already moved forward here, for example from "2" to "3"; a failure
			// below moves it back.
			showLoadingFooter();
			//加载更多-------------------------------end

		}
		// Sent after any increment; after refresh() this is "1".
		articleRequest.current_page = page.current_page;
		// Set just before sending, so a load-more that starts while this request is out returns
		// early.
		loading = true;

		Gson gson = new Gson();

		String requestString = gson.toJson(request);

		NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_POST_LIST, requestString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// Cleared before the result is handled, so the next load-more can go ahead
				// whatever the outcome.
				loading = false;
				handleSearchResponse((VOBase)response);
			}

			public void handleSearchResponse(VOBase vob) {
				if (vob.result_code.equals("200")) {

					Gson gson = new Gson();
					// total_page and exclude are stored for the next load-more check and request.
					page.total_page = vob.total_page;
					page.exclude = vob.exclude;

					String json = new Gson().toJson(vob.data);
					try {
						List<VOArticle> list = gson.fromJson(json, new TypeToken<List<VOArticle>>() {
						}.getType());

						// Appended to the list; in refresh mode it was already cleared before
						// sending.
						articles.addAll(list);


					} catch (Exception e) {
						e.printStackTrace();

						Log.w("appdev.json", e.getLocalizedMessage());
					}

					//最后一页，显示footer

					if (Integer.parseInt(page.current_page) >= Integer.parseInt(page.total_page)) {
						// For example, a refresh whose response has total_page "1" shows the end
						// footer right away.
						showFinishFooter();
					}

					adapter.notifyDataSetChanged();
					// Ends the pull-down spinner.
					refreshListView.onRefreshComplete();
					Log.w("appdev.json", "list.size=" + articles.size());

					//显示没有数据的页面

					updateEmptyView();

				} else {
					showToast(vob.result_message);
					// The rollback happens only if current_page still equals the value that was
					// sent, since a refresh in between may have reset it to "1". It then undoes
					// the increment, for example "4" back to "3", so the same page is asked for
					// again next time, and it removes the loading footer.
					if (mode == loadMoreMode && page.current_page.equals(articleRequest.current_page)) {
						page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 1);
						listView.removeFooterView(loadingFooter);
					}
					refreshListView.onRefreshComplete();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading = false;
				showToast(AppConstants.NETWORK_ERROR_MSG);
				// Network failure gets the same rollback as a non-"200" result.
				if (mode == loadMoreMode && page.current_page.equals(articleRequest.current_page)) {
					page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 1);
					listView.removeFooterView(loadingFooter);
				}
				refreshListView.onRefreshComplete();
			}
		});
	}

	private void refresh() {
		//刷新数据源
		page.current_page = "1";
		// exclude is cleared, so the first page of a new search goes out without the previous
		// search's value.
		page.exclude = "";
		loadArticles(refreshMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard when the screen is destroyed.
		hideKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Tapping the text field only gives it focus; nothing else happens.
			case R.id.edittext_search:

				break;
			case R.id.button_dook:
				hideKeyboard();
				startSearch();
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	void updateEmptyView() {
		// When the list is empty, extraView is inflated once and reused on later empty results.
		if (articles.size() < 1) {
			//如果extraView为空的话，加上

			if (extraView == null) {
				extraView = LayoutInflater.from(this).inflate(R.layout.empty_view_search, refreshListView, false);
			}
			refreshListView.setEmptyView(extraView);
		} else {
			//如果extraView不为空的话，去掉
			if (extraView != null) {
				// When results exist, the empty view is removed from the list's layout.
				refreshListView.removeView(extraView);
			}
		}
	}

}
