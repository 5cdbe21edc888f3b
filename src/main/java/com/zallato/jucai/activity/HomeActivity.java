/*
 * Shows a paged, pull-to-refresh article list with a user summary header and category tabs.
 * onCreate binds the views, then initData sends the user-info and category requests, which may
 * answer in either order. When categories arrive, tabs are built, the selected one is marked, and
 * refresh loads page 1 for it. Paging state lives in page (current_page and total_page as strings)
 * and is shared by refresh, loadMore and loadArticles. The loading flag lets load-more send one
 * request at a time. Each tab exists twice, in the floating menuBar and in the list's menu header,
 * and the two are kept in step by index.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOCategory;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.model.VOUser;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zallato.jucai.widget.CircleTransform;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ArticleListAdapter adapter;
	private Handler handler = new Handler();

	ImageView headImage;
	TextView userIdText;
	TextView balanceText;
	TextView inputText;
	TextView searchText;

	LinearLayout menuLayout;
	LinearLayout menuItem1;
	LinearLayout menuItem2;
	LinearLayout menuItem3;
	LinearLayout menuItem4;
	LinearLayout menuItem5;
	LinearLayout userLayout;
	LinearLayout shouTuLayout;
	LinearLayout tiXianLayout;
	LinearLayout loadingLayout;
	LinearLayout menuBar;

	List<VOArticle> articles = new ArrayList<VOArticle>();
	List<VOCategory> categories = new ArrayList<VOCategory>();
	/**
	 * Mode values passed to loadArticles: refresh empties the list first, while load-more appends
	 * and rolls the page number back if it fails.
	 */
	int refreshMode = 1;
	int loadMoreMode = 2;
	/**
	 * Set just before an article request is sent and cleared in both callbacks, so loadMore can
	 * skip while a page is on its way.
	 */
	boolean loading = false;
	VOUser user = new VOUser();
	/**
	 * current_page and total_page are parsed with Integer.parseInt in loadMore and in the
	 * rollbacks, so both must hold decimal integers.
	 */
	VOPage page = new VOPage();
	/**
	 * Index into categories, where 0 is always the entry added by addHotCategory, ahead of any
	 * loaded from the server.
	 */
	int categoryIndex = 0;
	/**
	 * Shown only while the list is scrolled past its two header rows, standing in for the in-list
	 * menu header.
	 */
	private View floatBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home2);
		floatBar=findViewById(R.id.float_bar);
		loadingLayout = findViewById(R.id.linearlayout_loading);
		menuBar = findViewById(R.id.linearlayout_menu_activity);
		initViews();
		initData();

	}

	private void initViews() {
		refreshListView = findViewById(R.id.pull_refresh_list);
		// The inner ListView is what gets the adapter, the headers, the item clicks and the
		// footer.
		listView = refreshListView.getRefreshableView();

		// The adapter is given the same articles list, so clearing or adding to articles followed
		// by notifyDataSetChanged is what updates the screen.
		adapter = new ArticleListAdapter(HomeActivity.this, listView, articles, "hot", null, null);
		listView.setAdapter(adapter);

		View headView = LayoutInflater.from(this).inflate(R.layout.activity_home_header, listView, false);
		View menuView = LayoutInflater.from(this).inflate(R.layout.menu, listView, false);

		headImage = headView.findViewById(R.id.imageview_head);
		userIdText = headView.findViewById(R.id.textview_userid);
		balanceText = headView.findViewById(R.id.textview_useryue);
		inputText = headView.findViewById(R.id.textview_user_shuru);
		tiXianLayout = headView.findViewById(R.id.linearlayout_tixian);
		menuItem1 = headView.findViewById(R.id.linearlayout_menu1);
		menuItem2 = headView.findViewById(R.id.linearlayout_menu2);
		menuItem3 = headView.findViewById(R.id.linearlayout_menu3);
		menuItem4 = headView.findViewById(R.id.linearlayout_menu4);
		menuItem5 = headView.findViewById(R.id.linearlayout_menu5);
		userLayout = headView.findViewById(R.id.linearlayout_user);
		shouTuLayout = headView.findViewById(R.id.linearlayout_shoutu);
		searchText = headView.findViewById(R.id.textview_search);
		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);
		menuItem4.setOnClickListener(this);
		menuItem5.setOnClickListener(this);
		shouTuLayout.setOnClickListener(this);
		searchText.setOnClickListener(this);
		headImage.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		tiXianLayout.setOnClickListener(this);

		menuLayout = menuView.findViewById(R.id.linearlayout_menu);

		// Header order matters: headView takes position 0 and menuView position 1, so article rows
		// start at position 2.
		listView.addHeaderView(headView);
		listView.addHeaderView(menuView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions count the header rows, so the header count is subtracted; with two
				// headers, position 2 maps to articles[0].
				String url = " http://www.baidu.com/?id=" + articles.get(position - listView.getHeaderViewsCount()).id;

				openWebPage(url);
			}
		});
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean scrolling=false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastIndex = firstVisibleItem + visibleItemCount;
				// firstVisibleItem of 2 or more means both header rows, including the in-list
				// tabs, have scrolled off the top.
				if(firstVisibleItem>1){
					if(floatBar!=null){
						floatBar.setVisibility(View.VISIBLE);
					}
				}else{
					if(floatBar!=null){
						floatBar.setVisibility(View.INVISIBLE);
					}
				}
				// lastIndex equals totalItemCount only when the last row is on screen; the bottom
				// comparison then only drives a log line.
				if (lastIndex == totalItemCount) {
					View lastIndexView = listView.getChildAt(listView.getChildCount() - 1);
					if (listView.getBottom() == lastIndexView.getBottom()) {
						System.out.println("========Scroll to the listview bottom =============");
					}
				}

			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				HomeActivity.this.refresh();
			}

		});

		// Reaching the last row asks for the next page; loadMore itself ignores the call while a
		// request is running.
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
	}

	/**
	 * addHotCategory must run before loadCategories answers, so the hot entry stays at index 0
	 * ahead of the server's categories.
	 */
	private void initData() {
		loadUserInfo();
		addHotCategory();
		loadCategories();
	}

	private void addHotCategory() {
		VOCategory hot = new VOCategory();
		hot.id = "hot";
		hot.name = "热门";
		categories.add(hot);
	}

	private void loadCategories() {
		VOBaseRequest<VOArticleRequest> base = new VOBaseRequest<VOArticleRequest>();
		VOArticleRequest request = new VOArticleRequest();
		// Sends the stored token and the current page, which at this point still holds whatever
		// VOPage starts with.
		request.token = PreferenceUtil.getString(this, "token");
		request.current_page = page.current_page;
		base.datas = request;
		String requestJson = new Gson().toJson(base);
		NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_CATEGORY_LIST, requestJson, new Response.Listener<VOBase>() {

			@Override
			public void onResponse(VOBase response) {
				handleResponse(response);
			}

			private void handleResponse(VOBase response) {
				if (response.result_code.equals("200")) {
					Gson gson = new Gson();

					// total_page from this reply is overwritten by each article reply, which is
					// the value loadMore actually compares against.
					page.total_page = response.total_page;
					String json = new Gson().toJson(response.data);
					try {

						Type type = new TypeToken<List<VOCategory>>() {
						}.getType();
						@SuppressWarnings("unchecked")
						List<VOCategory> orders = (List<VOCategory>) gson.fromJson(json, type);
						// If parsing throws, no categories are added and no tabs are built, but
						// the indicators are still updated and refresh still loads category 0.
						categories.addAll(orders);
						addCategoryMenus();
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.w("acme.json", ex.getLocalizedMessage());
					}
					updateCategoryIndicators();
					refresh();
				} else {
					showToast(response.result_message);
				}
				// The loading overlay is hidden whether the result code was 200 or not.
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void addCategoryMenus() {
		// At most six tabs are built, from the first six categories including the hot entry; later
		// categories get no tab and cannot be selected.
		for (int i = 0; i < categories.size() && i < 6; i++) {
			// The loop index is copied into a final local so each tab's click listener keeps its
			// own position.
			final int index = i;
			VOCategory category = categories.get(i);
			// Inflated against the parent for layout params but not attached, then added
			// explicitly with addView.
			ViewGroup menuBarItem = (ViewGroup) LayoutInflater.from(HomeActivity.this).inflate(R.layout.menu_item, menuBar, false);
			TextView barTitle = menuBarItem.findViewById(R.id.menu_title);
			barTitle.setText(category.name);
			menuBar.addView(menuBarItem);
			menuBarItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selecting a tab recolours the indicators and reloads from page 1 for the new
					// category.
					categoryIndex = index;
					updateCategoryIndicators();
					refresh();
				}
			});

			ViewGroup menuLayoutItem = (ViewGroup) LayoutInflater.from(HomeActivity.this).inflate(R.layout.menu_item, menuLayout, false);
			TextView layoutTitle = menuLayoutItem.findViewById(R.id.menu_title);
			layoutTitle.setText(category.name);
			menuLayout.addView(menuLayoutItem);
			menuLayoutItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					categoryIndex = index;
					updateCategoryIndicators();
					refresh();
				}
			});

			menuBar.invalidate();
			menuLayout.invalidate();
		}
	}

	private void updateCategoryIndicators() {
		// Child i of menuBar and child i of menuLayout are taken to be tab i; categories without a
		// menuBar child are skipped, and menuLayout is assumed to have a child wherever menuBar
		// has one.
		for (int i = 0; i < categories.size(); i++) {
			VOCategory category = categories.get(i);
			ViewGroup menuBarItem = (ViewGroup) menuBar.getChildAt(i);
			if (menuBarItem != null) {
				View barIndicator = menuBarItem.findViewById(R.id.view_indicator);

				View layoutIndicator = menuLayout.getChildAt(i).findViewById(R.id.view_indicator);

				if (categoryIndex == i) {
					barIndicator.setBackgroundResource(R.color.color_indicator_selected);
					layoutIndicator.setBackgroundResource(R.color.color_indicator_selected);
				} else {
					barIndicator.setBackgroundResource(R.color.color_indicator_notselected);
					layoutIndicator.setBackgroundResource(R.color.color_indicator_notselected);
				}

			}

		}
	}

	private void loadArticles(final int mode) {
		VOBaseRequest<VOArticleRequest> base = new VOBaseRequest<VOArticleRequest>();
		VOArticleRequest request = new VOArticleRequest();
		String token = PreferenceUtil.getString(this, "token");
		// The selected category's id is the list type, e.g. "hot" when categoryIndex is 0.
		request.type = categories.get(categoryIndex).id;
		request.token = token;
		request.current_page = page.current_page;
		base.datas = request;
		String requestJson = new Gson().toJson(base);
		// The list is cleared before the request goes out, and the adapter is told at once.
		if (mode == refreshMode) {
			articles.clear();
			adapter.notifyDataSetChanged();
		}

		// Set before sending, so a second onLastItemVisible arriving before the reply returns does
		// nothing in loadMore.
		loading = true;
		NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_POST_LIST, requestJson, new Response.Listener<VOBase>() {

			@Override
			public void onResponse(VOBase response) {
				loading = false;
				handleResponse(response);
			}

			private void handleResponse(VOBase response) {
				if (response.result_code.equals("200")) {
					Gson gson = new Gson();

					// Each successful reply updates total_page, which is the upper bound loadMore
					// uses for the next page.
					page.total_page = response.total_page;
					String json = new Gson().toJson(response.data);
					try {

						Type type = new TypeToken<List<VOArticle>>() {
						}.getType();
						@SuppressWarnings("unchecked")
						List<VOArticle> orders = (List<VOArticle>) gson.fromJson(json, type);
						// Appends; in refresh mode the list was already emptied, so page 1
						// replaces the old contents.
						articles.addAll(orders);
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.w("acme.json", ex.getLocalizedMessage());
					}
					// The adapter is notified and the pull header closed even when parsing failed.
					adapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				} else {
					showToast(response.result_message);
					// the pull header closes, and a page that did not load is asked for again
					refreshListView.onRefreshComplete();
					// Undoes the increment made by loadMore: if page 3 failed, current_page goes
					// back to 2 and the next load-more asks for 3 again.
					if (mode == loadMoreMode) {
						page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 1);
					}
				}
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The network-error path mirrors the failure branch: clear loading, hide the
				// overlay, close the header and roll back a load-more page.
				loading = false;
				loadingLayout.setVisibility(View.INVISIBLE);
				refreshListView.onRefreshComplete();
				if (mode == loadMoreMode) {
					page.current_page = String.valueOf(Integer.parseInt(page.current_page) - 1);
				}
			}
		});
	}

	private void loadUserInfo() {
		VOBaseRequest<VOToken> base = new VOBaseRequest<VOToken>();
		VOToken request = new VOToken();
		request.token = PreferenceUtil.getString(this, "token");
		base.datas = request;
		String requestJson = new Gson().toJson(base);
		NetworkManager.getInstance().sendRequest(ApiEndpoint.USER_INFO, requestJson, new Response.Listener<VOBase>() {

			@Override
			public void onResponse(VOBase response) {
				handleResponse(response);
			}

			private void handleResponse(VOBase response) {
				if (response.result_code.equals("200")) {
					Gson gson = new Gson();

					String json = new Gson().toJson(response.data);

					// The local variable shadows the field, so it is copied into
					// HomeActivity.this.user, which is the value updateUserInfo reads.
					VOUser user = gson.fromJson(json, VOUser.class);
					HomeActivity.this.user = user;
					updateUserInfo();

				} else {
					showToast(response.result_message);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void updateUserInfo() {
		// Loads the portrait URL into the header image through CircleTransform.
		GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(user.portrait)// 图片地址
				.transform(new CircleTransform(BaseApplication.getAppContext()))// 绑定自定义转换
				.into(headImage); // ImageView
		// The id, balance and profit values are concatenated as they are, with no formatting.
		userIdText.setText("ID:"+user.id);
		balanceText.setText(user.user_money+"    元");
		inputText.setText("累计收入 "+user.total_profit+"元 | 今日收入 "+user.today_profit+"元");
	}

	private void loadMore() {
		// Load-more waits while a request is on its way, so only one page is asked for at a time.
		if (loading) {
			return;
		}
		// For example, with current_page 2 and total_page 5 the page becomes 3 and is loaded; at 5
		// of 5 the end footer is shown instead.
		if (Integer.parseInt(page.current_page) < Integer.parseInt(page.total_page)) {
			page.current_page = String.valueOf(Integer.parseInt(page.current_page) + 1);
			loadArticles(loadMoreMode);
		} else {
			// no more pages: show an end-of-list footer once
			TextView footer = new TextView(this);
			footer.setText("到底了");
			// A new TextView is built on every call at the end, but it is added only when the list
			// has no footer yet, so the footer appears once.
			if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footer);
			}
		}

	}

	private void refresh() {
		// Every refresh starts again from page 1; loadArticles in refresh mode then empties the
		// list before sending.
		page.current_page = "1";
		loadArticles(refreshMode);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks on menu5 and on the head image both open the user screen; ids with no case do
		// nothing.
		switch (v.getId()) {
		case R.id.textview_search:
			openSearch();
			break;
		case R.id.linearlayout_menu1:
			openShuru();
			break;
		case R.id.linearlayout_menu2:
			openTiXianRecord();
			break;
		case R.id.linearlayout_menu3:
			openQA();
			break;
		case R.id.linearlayout_menu5:
			openUser();
			break;
		case R.id.imageview_head:
			openUser();
			break;
		case R.id.linearlayout_shoutu:
			openShouTuQrCode();
			break;
		case R.id.linearlayout_tixian:
			openTiXian();
			break;
		default:
			break;
		}
	}

	/**
	 * Each open method starts one screen with an explicit intent and passes no extras.
	 */
	private void openShuru() {
		Intent mainIntent = new Intent(HomeActivity.this, Activity_Shuru.class);
		HomeActivity.this.startActivity(mainIntent);
	}

	private void openTiXian() {
		Intent mainIntent = new Intent(HomeActivity.this, Activity_TiXian.class);
		HomeActivity.this.startActivity(mainIntent);

	}

	private void openTiXianRecord() {
		Intent mainIntent = new Intent(HomeActivity.this, WithdrawRecordActivity.class);
		HomeActivity.this.startActivity(mainIntent);

	}

	private void openShouTuQrCode() {
		Intent mainIntent = new Intent(HomeActivity.this, Activity_ShouTu_QrCode.class);
		HomeActivity.this.startActivity(mainIntent);

	}

	private void openUser() {
		Intent mainIntent = new Intent(HomeActivity.this, Activity_User.class);
		HomeActivity.this.startActivity(mainIntent);

	}

	private void openSearch() {
		Intent mainIntent = new Intent(HomeActivity.this, Activity_Search.class);
		HomeActivity.this.startActivity(mainIntent);

	}

	private void openQA() {
		Intent mainIntent = new Intent(HomeActivity.this, Activity_QA.class);
		HomeActivity.this.startActivity(mainIntent);

	}

}
