/*
 * Shows a pull-to-refresh list of articles filtered by category, fetching both the category list
 * and pages of articles as JSON through NetworkManager. When the root view is first created, the
 * list and its two header rows are wired up, a local hot category is put at index 0, and the
 * server's category list is requested. When that list arrives, menu items are built in two menus,
 * the indicators are updated and page 1 of the selected category is loaded. Pulling down resets
 * the page to "1" and reloads, while reaching the last item appends the next page. The shared
 * fields articles, categories, selectedCategory, page and loading tie these paths together.
 */
package com.zallato.jucai.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.activity.Activity_Search;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOCategory;
import com.zallato.jucai.model.VOPage;
import com.zallato.jucai.model.VOUser;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_News2 extends BaseZhaiFragment implements View.OnClickListener {

	private String defaultValue = "DefaultValue";
	/**
	 * Backs the adapter directly: it is cleared on refresh and appended to by each successful
	 * article response.
	 */
	List<VOArticle> articles = new ArrayList<VOArticle>();
	private PullToRefreshListView refreshListView;
	private ListView articleListView;
	private ArticleListAdapter articleAdapter;
	/**
	 * An index into categories, not a category id; index 0 is the hot category added locally
	 * before the server's list.
	 */
	int selectedCategory = 0;
	List<VOCategory> categories = new ArrayList<VOCategory>();
	LinearLayout categoryMenuLayout, headerMenuLayout, loadingLayout;
	private View floatBar;
	TextView searchButton;
	/**
	 * Set true before each article request and back to false in both the success and error
	 * callbacks.
	 */
	boolean loading = false;
	/**
	 * The two mode values passed to loadArticles: refreshMode clears the list first, and
	 * loadMoreMode appends and steps the page back if the request fails.
	 */
	int refreshMode = 1, loadMoreMode = 2;
	VOUser user = new VOUser();
	/**
	 * Holds current_page and total_page as strings, which are parsed with Integer.parseInt
	 * whenever they are compared or advanced.
	 */
	VOPage page = new VOPage();
	View rootView;

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);

	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		// The root view is inflated and set up once and kept, so later calls reuse the same list view,
		// categories and menus, taken off the view they were last shown in.
		if (rootView == null) {
			// Inflated without a parent, so the fragment container does the attaching.
			rootView = inflater.inflate(R.layout.fragment1, null);
			initViews();
		} else if (rootView.getParent() != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	/**
	 * Initialize all views for this fragment.
	 */
	private void initViews() {
		// setupListView must run before loadCategories, because its callback uses the adapter,
		// menus and loading layout. addHotCategory must also run before loadCategories so that hot
		// stays at index 0 and the server categories follow it.
		initData();
		setupListView();
		addHotCategory();
		loadCategories();
	}


	private void setupListView() {
		floatBar = rootView.findViewById(R.id.float_bar);
		loadingLayout = rootView.findViewById(R.id.linearlayout_loading);
		categoryMenuLayout = rootView.findViewById(R.id.linearlayout_menu_activity);
		refreshListView = rootView.findViewById(R.id.pull_refresh_list);
		// The inner ListView is the one that receives the adapter, the header rows and the
		// end-of-list footer.
		articleListView = refreshListView.getRefreshableView();
		articleAdapter = new ArticleListAdapter(getActivity(), articleListView, articles,
				"hot", this, null);
		articleListView.setAdapter(articleAdapter);
		final View headerView = LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_news_header, articleListView, false);

		final View menuLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.menu, articleListView, false);
		headerMenuLayout = menuLayout.findViewById(R.id.linearlayout_menu);
		searchButton = headerView.findViewById(R.id.button_search);
		// The pull-to-refresh list already holds its own header row, so this check adds the two
		// headers below it only once.
		if(articleListView.getHeaderViewsCount()<2) {
            articleListView.addHeaderView(headerView, null, false);
            articleListView.addHeaderView(menuLayout, null, false);
        }
		searchButton.setOnClickListener(this);
		// ==========================配置articleListView属性开始 =========================================

		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position includes header rows, so subtracting the header count gives the
				// index in articles; with 3 header rows, position 3 opens articles.get(0).
				Fragment_Post.openArticle(Fragment_News2.this, articles.get(position - articleListView.getHeaderViewsCount()));
			}
		});

		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean scrolled = false;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				int realFirstVisibleItem = firstVisibleItem;
				// This is one past the last visible position, so it equals totalItemCount only
				// when the final row is on screen: for example, first 7 plus 5 visible out of 12.
				int lastVisibleItemPosition = realFirstVisibleItem + visibleItemCount;
				
				// The float bar appears once the first visible position is 2 or more; positions 0
				// and 1 keep it invisible.
				if(realFirstVisibleItem > 1 ){
					//show the float menu
					if(floatBar!= null) floatBar.setVisibility(View.VISIBLE);
				} else { 
					if(floatBar!= null) floatBar.setVisibility(View.INVISIBLE);
				}
				   if(lastVisibleItemPosition == totalItemCount) {
		                View lastItem = articleListView.getChildAt(articleListView.getChildCount() - 1);
		                // The last child's bottom matching the list's bottom means the list is
		                // scrolled fully to its end; here it is only logged.
		                if (articleListView.getBottom() == lastItem.getBottom()) {
		                	System.out.println("========Scroll to the listview bottom =============");
		                }
		                
		            }
			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down always reloads from page 1 of the currently selected category.
				refreshArticles();
			}

		});

		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadNextPage();
			}

		});
	}

	private void loadNextPage() {
		// Load-more waits while a request is on its way, so only one page is asked for at a time.
		if (loading) {
			return;
		}
		// When current is "2" and total is "5", current becomes "3" before the request, because
		// loadArticles reads page.current_page. Once current equals total, an end-of-list footer
		// is shown instead.
		if(Integer.parseInt(page.current_page) < Integer.parseInt(page.total_page)) {
			String nextPage = String.valueOf(Integer.parseInt(page.current_page) + 1);
			page.current_page = nextPage;
			loadArticles(loadMoreMode);
		} else {
			TextView footerView = new TextView(getActivity());
			footerView.setText("到底了");
			// The footer count check keeps repeated last-item events from stacking more footers.
			if(articleListView.getFooterViewsCount() <= 0) {
				articleListView.addFooterView(footerView);
			}
		}
	}

	private void loadArticles(int mode) {
		//set up request
		VOBaseRequest baseRequest = new VOBaseRequest();
		VOArticleRequest articleRequest = new VOArticleRequest();
		String token = PreferenceUtil.getString(getActivity(), "token");
		// The type sent is the selected category's id, which is "hot" for index 0.
		articleRequest.type = categories.get(selectedCategory).id;
		articleRequest.token = token;
		articleRequest.current_page = page.current_page;
		baseRequest.datas = articleRequest;
		
		//set up json
		Gson gson = new Gson();
		String json = gson.toJson(baseRequest);
		
		//clear content if not load more
		if(mode == refreshMode) {
			articles.clear();
			articleAdapter.notifyDataSetChanged();
		}
		loading = true;
		NetworkManager.getInstance().request(ApiEndpoint.GET_POST_LIST, json,
				new Response.Listener() {
					@Override
					public void onResponse(Object responseObj) {
						loading = false;
						if (getActivity() == null) return;
						VOBase result = (VOBase) responseObj;
						if (result.result_code.equals("200")){
							Gson gson = new Gson();
							// total_page is refreshed from each response, so the next loadNextPage
							// compares against the latest value.
							page.total_page = result.total_page;
							String json = new Gson().toJson(result.data);
							try {
								// result.data is serialised back to JSON and parsed as a list of
								// VOArticle. If parsing throws, the error is logged, nothing is
								// added, and the adapter is still notified and the refresh
								// finished.
								List<VOArticle> list = gson.fromJson(json, new TypeToken<List<VOArticle>>() {}.getType());
								articles.addAll(list);
							} catch (Exception e) {
								e.printStackTrace();
								Log.w("zhai.json", e.getLocalizedMessage());
							}

							articleAdapter.notifyDataSetChanged();
							refreshListView.onRefreshComplete();
						} else {
							showToast(result.result_message);
							refreshListView.onRefreshComplete();
							// In load-more mode a failed page is stepped back one from the page
							// that was requested, for example "3" back to "2", so the next
							// last-item event asks for it again.
							if (mode == loadMoreMode) page.current_page = String.valueOf(Integer.parseInt(articleRequest.current_page) - 1);
						}
						loadingLayout.setVisibility(View.INVISIBLE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading = false;
						loadingLayout.setVisibility(View.INVISIBLE);
						refreshListView.onRefreshComplete();
						// This is the same rollback as for a non-200 result, so that a network
						// error doesn't skip a page.
						if (mode == loadMoreMode) page.current_page = String.valueOf(Integer.parseInt(articleRequest.current_page) - 1);
					}
				});
	}

	private void refreshArticles() {
		// A refresh always starts from page 1.
		page.current_page = "1";
		loadArticles(refreshMode);
	}
	private void addCategoryMenuItems() {
		// At most six categories get menu items, and each one gets an item in both
		// categoryMenuLayout and headerMenuLayout at the same child index i. updateMenuIndicators
		// relies on that matching order.
		for (int i = 0; i < categories.size() && i<6; i++) {
			// The index is copied into a final local so each click listener keeps its own
			// position.
			final int index = i;
			VOCategory category = categories.get(i);
			ViewGroup menuItem = (ViewGroup) LayoutInflater.from(getActivity())
					.inflate(R.layout.menu_item, categoryMenuLayout, false);
			TextView title = menuItem.findViewById(R.id.menu_title);
			title.setText(category.name);
			categoryMenuLayout.addView(menuItem);
			menuItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking a category switches the selection, recolours the indicators in both
					// menus and reloads page 1 for the new category.
					selectedCategory = index;
					updateMenuIndicators();
					refreshArticles();
				}
			});
			
			ViewGroup menuHeaderItem = (ViewGroup) LayoutInflater.from(
					getActivity()).inflate(R.layout.menu_item, headerMenuLayout,
					false);
			TextView titleButton = menuHeaderItem.findViewById(R.id.menu_title);
			titleButton.setText(category.name);
			headerMenuLayout.addView(menuHeaderItem);
			menuHeaderItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedCategory = index;
					updateMenuIndicators();
					refreshArticles();
				}
			});

			categoryMenuLayout.invalidate();
			headerMenuLayout.invalidate();
		}
	}

	private void addHotCategory() { 
		// The hot category exists only locally; its id "hot" is sent as the article type.
		VOCategory hot = new VOCategory();
		hot.id = "hot";
		hot.name = "热门";
		categories.add(hot);
	}
	private void loadCategories() {
		//set up request
		VOBaseRequest baseRequest = new VOBaseRequest();
		VOArticleRequest articleRequest = new VOArticleRequest();
		String token = PreferenceUtil.getString(getActivity(), "token");
		articleRequest.token = token;
		// This request carries the token and the current page but no category type.
		articleRequest.current_page = page.current_page;
		baseRequest.datas = articleRequest;
		
		//set up json
		Gson gson = new Gson();
		String json = gson.toJson(baseRequest);
		
		NetworkManager.getInstance().request(ApiEndpoint.GET_CATEGORY_LIST, json,
				new Response.Listener() {
					@Override
					public void onResponse(Object responseObj) {
						if (getActivity() == null) return;
						VOBase result = (VOBase) responseObj;
						if (result.result_code.equals("200")){
							Gson gson = new Gson();
							page.total_page = result.total_page;
							String json = new Gson().toJson(result.data);
							try {
								List<VOCategory> list = gson.fromJson(json, new TypeToken<List<VOCategory>>() {}.getType());
								// Server categories are appended after hot, and the menus are
								// built only if the list parses.
								categories.addAll(list);
								addCategoryMenuItems();
							} catch (Exception e) {
								e.printStackTrace();
								Log.w("zhai.json", e.getLocalizedMessage());
							}
							// After the categories load, the indicators are set and
							// refreshArticles makes the first article request, for the selected
							// category.
							updateMenuIndicators();
							refreshArticles();
						} else {
							showToast(result.result_message);
						}
						loadingLayout.setVisibility(View.INVISIBLE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingLayout.setVisibility(View.INVISIBLE);
					}
				});
	}
	
	private void updateMenuIndicators() {
		// Child i of each menu layout belongs to categories.get(i), because addCategoryMenuItems
		// fills both layouts in that order. The selected index gets the selected colour in both
		// menus, and every other index gets the unselected one.
		for (int i = 0; i < categories.size(); i++) {
			VOCategory category = categories.get(i);
			ViewGroup menuItem = (ViewGroup) categoryMenuLayout.getChildAt(i);
			if(menuItem != null) {
				View indicator = menuItem.findViewById(R.id.view_indicator);
				ViewGroup menuHeaderItem = (ViewGroup) headerMenuLayout.getChildAt(i);
				if(menuHeaderItem == null)
					return;
				View indicatorHeader = menuHeaderItem.findViewById(R.id.view_indicator);
				
				if (selectedCategory == i) {
					indicator.setBackgroundResource(R.color.color_indicator_selected);
					indicatorHeader.setBackgroundResource(R.color.color_indicator_selected);
					
				} else {
					indicator.setBackgroundResource(R.color.color_indicator_notselected);
					indicatorHeader.setBackgroundResource(R.color.color_indicator_notselected);
				}
			}
		}
	}

	private void initData() {
	}

	public static Fragment_News2 newInstance(String title) {
		Bundle arguments = new Bundle();
		// The title is stored under the key "title" in the fragment's arguments.
		arguments.putString("title", title);
		Fragment_News2 fragment = new Fragment_News2();
		fragment.setArguments(arguments);
		return fragment;
	}
	/**
	 * Show toast
	 * @param msg text to show.
	 */
	@Override
	public void showToast(String msg) {
		// The toast uses the long duration.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onClick(View v) {
		// Only the search button is handled; it opens Activity_Search by its class name.
		switch (v.getId()) {
			case R.id.button_search:
				this.openActivityByName(Activity_Search.class.getName()); 
				break;
		}
	}

}
