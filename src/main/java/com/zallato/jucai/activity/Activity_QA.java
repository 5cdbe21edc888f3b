/*
 * Shows a help screen that loads question-and-answer categories from the server once, when the
 * screen is created, and lists them in an expandable list with one group per category and a row of
 * tabs across the top. loadCategories sends the saved token to GET_QA_HELPLIST. On a "200" result
 * the parsed categories are added to the shared categories list, which then backs the list
 * adapter, the tab adapter and the child click handler. The adapter, the click handler and the
 * tabs are only set up after that response, so they never see an unfilled list. Picking a tab
 * jumps the list to the matching group, and tapping a question opens its url in WebActivity.
 */
package com.zallato.jucai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.QaMenuAdapter;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.model.VOArticleRequest;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOQACategory;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.widget.CustomExpandListview;

import java.util.ArrayList;
import java.util.List;

public class Activity_QA extends BaseActivity implements View.OnClickListener{
	/**
	 * Shared by the list adapter, TabAdapter and the child click handler; tab positions and group
	 * positions both index straight into it.
	 */
	private List<VOQACategory> categories = new ArrayList<>();
	private CustomExpandListview expandListView;
	private QaMenuAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);

		super.initBackButton();

		// Must run before loadCategories, because the response handler uses expandListView, which
		// initViews assigns.
		initViews();
		loadCategories();
	}

	private void loadCategories() {

		// The payload is a VOBaseRequest whose datas holds a VOArticleRequest with only the token
		// set; Gson turns it into the JSON body.
		VOBaseRequest request = new VOBaseRequest();
		VOArticleRequest articleRequest = new VOArticleRequest();
		String token = PrefUtil.getString("token");
		articleRequest.token = token;
		request.datas = articleRequest;

		Gson gson = new Gson();
		String requestString = gson.toJson(request);

		NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_QA_HELPLIST, requestString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleQaResponse((VOBase)response);
			}

			// For any result code other than "200", nothing is built and only showEmptyView runs.
			public void handleQaResponse(VOBase vob) {
				if (vob.result_code.equals("200")) {
					Gson gson = new Gson();
					// vob.data is written back to JSON and parsed again with a TypeToken, which
					// turns Gson's generic parse result into typed VOQACategory objects.
					String json = new Gson().toJson(vob.data);
					try {
						// If parsing fails, the error is logged and categories stays as it was;
						// the adapter below is still built over whatever the list holds.
						List<VOQACategory> list = gson.fromJson(json, new TypeToken<List<VOQACategory>>(){}.getType());
						// Appends rather than replaces the list's contents.
						categories.addAll(list);
					} catch (Exception e) {
						e.printStackTrace();

						Log.w("appdev.json", e.getLocalizedMessage());
					}

					adapter = new QaMenuAdapter(Activity_QA.this, categories, expandListView);

					expandListView.setAdapter(adapter);

					expandListView.setHeaderView(getLayoutInflater().inflate(R.layout.indictor_layout, expandListView, false));

					// Passing null removes the default expand and collapse arrow from each group
					// header.
					expandListView.setGroupIndicator(null);
					// 点击
					expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							// groupPosition picks the category and childPosition picks the
							// question inside it; returning true marks the click as handled.
							String url = categories.get(groupPosition).list.get(childPosition).url;
							openWebPage(url);
							return true;
						}
					});
					// Runs only after categories is filled, since TabAdapter.getCount reads its
					// size.
					initTabs();

					// Every group is expanded, so all questions show without any tapping.
					for (int i = 0; i < categories.size(); i++
							) {
						expandListView.expandGroup(i);
					}
				}

				// Reached on both "200" and other results.
				showEmptyView();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void initViews() {
		titleView.setText("新手帮助");

		expandListView = findViewById(R.id.listView);

		expandListView.setDividerHeight(0);
	}

	private void initTabs() {
		Indicator main_indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
		main_indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.RED, 5));

		Resources resouce = getResources();
		int pageColor2 = resouce.getColor(R.color.qa_tab_top_text_2);
		int pageColor1 = resouce.getColor(R.color.qa_tab_top_text_1);
		float pageWidth2 = 15.0F;
		float pageWidth1 = 15.0F;
		// Both text sizes are 15, so switching tabs changes only the text colour, between the two
		// colour resources.
		main_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(pageColor2, pageColor1).setSize(pageWidth2, pageWidth1));

		TabAdapter tabAdapter = new TabAdapter();
		main_indicator.setAdapter(tabAdapter);
		main_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View tabItemView, int position, int prePosition) {
				// A tab's position is also its group's position, because both are built from the
				// same categories list.
				expandListView.setSelectedGroup(position);
			}
		});
	}

	private class TabAdapter extends Indicator.IndicatorAdapter {
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// A recycled view is reused; the inflated layout is cast to TextView below, so its
			// root must be a TextView.
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_QA.this).inflate(R.layout.tab_top_qa, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(categories.get(position).category);
			textView.setTextColor(Color.WHITE);

			// Tab width is the measured text width times 1.3 plus 8dp; for example, 100px of text
			// at density 2 gives 130 + 16 = 146px.
			textView.setWidth((int)(measureTextWidth(textView) * 1.3f) + dpToPx(getApplicationContext(),8));

			return convertView;
		}

		public int dpToPx(Context context, int dp) {
			// applyDimension multiplies dp by the screen density, and the cast drops the fraction:
			// 8dp at density 2.75 gives 22px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		}

		// 文字绘制宽度（含左侧偏移）
		private int measureTextWidth(TextView textView) {
			if (textView == null) {
				return 0;
			}
			Rect bounds = new Rect();
			String text = textView.getText().toString();
			textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
			// For example, bounds with left 2 and right 50 give 2 + 48 = 50.
			return bounds.left + bounds.width();
		}
	}

	void showEmptyView() {
		// Inflation happens only when no category was loaded.
		if (categories.size() < 1) {
			LayoutInflater.from(this).inflate(R.layout.empty_view, expandListView, false);
		}
	}

	@Override
	public void openWebPage(String url) {
		// WebActivity receives the url under "url", with "page" as the "type".
		Intent intent = new Intent(Activity_QA.this, WebActivity.class);
		Bundle extras = new Bundle();
		extras.putString("url", url);
		extras.putString("type","page");

		intent.putExtras(extras);
		startActivity(intent);
	}


}
