/*
 * Shows a second share screen for one VOShare item passed in the intent, with a price line and
 * WeChat and Moments options. Without a VOShare in the intent, the screen closes during onCreate.
 * Both options call checkFirstShare, remove the font tags from the title and description, share
 * the page through WechatShareHelper and close. checkFirstShare sends the token to
 * CHECK_FIRST_SHARE and shows the server's message for any result code other than "200". The
 * screen does not wait for that reply before sharing.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOShare;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.share.WechatShareHelper;
import com.zallato.jucai.util.PrefUtil;

public class Activity_ShareTwo extends BaseActivity implements View.OnClickListener {
	RelativeLayout rootLayout;
	LinearLayout cancelLayout;
	LinearLayout wechatLayout;
	LinearLayout friendLayout;
	/**
	 * Read from the intent in onCreate; onClick and initViews both use it.
	 */
	VOShare share;
	TextView priceView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_two);

		super.initBackButton();

		StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
		StatusBarUtil.setLightMode(this);

		// null when the intent carries no VOShare, extras or not.
		share = (VOShare) getIntent().getSerializableExtra(VOShare.class.getSimpleName());


		// initViews reads share.price, and share may be null at this point; the exception is
		// caught here, and the null check below then closes the screen.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (share == null) {
			finish();
			return;
		}


		initExtras();
	}

	private void initViews() {
		priceView = findViewById(R.id.tv_price);
		// Html.fromHtml renders any markup in price inside the text.
		priceView.setText(Html.fromHtml("好友阅读:" + share.price + "元每次"));
		rootLayout = findViewById(R.id.root);
		cancelLayout = findViewById(R.id.ll_cancel);

		rootLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);

		wechatLayout = findViewById(R.id.ll_wechat);
		friendLayout = findViewById(R.id.ll_friend);

		wechatLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root:
			case R.id.ll_cancel:
				finish();
				break;
			case R.id.ll_wechat:
				// The check request is only sent; sharing goes ahead at once without waiting for
				// its reply.
				checkFirstShare();

				// Strips the colour tags, for example "<font color=#ff3366>5</font>元" becomes
				// "5元"; title and description must not be null.
				share.title = share.title.replaceAll("<font color=#ff3366>", "").replaceAll("</font>",
						"");
				share.description = share.description.replaceAll("<font color=#ff3366>", "").replaceAll("</font>", "");

				WechatShareHelper.shareWebPage(false, share.title, share.description, share.imageUrl, share.pageUrl);
				finish();
				break;
			case R.id.ll_friend:
				checkFirstShare();

				share.title = share.title.replaceAll("<font color=#ff3366>", "").replaceAll("</font>", "");
				share.description = share.description.replaceAll("<font color=#ff3366>", "").replaceAll("</font>", "");

				WechatShareHelper.shareWebPage(true, share.title, share.description, share.imageUrl, share.pageUrl);
				finish();
				break;
			default:
				break;
		}
		// Every click is also passed on to BaseActivity.
		super.onClick(v);
	}

	void checkFirstShare() {
		VOBaseRequest request = new VOBaseRequest();
		// The payload carries only the saved token.
		VOToken data = new VOToken();
		String token = PrefUtil.getString("token");

		data.token = token;

		request.datas = data;

		Gson gson = new Gson();

		String requestString = gson.toJson(request);

		NetworkManager.getInstance().sendRequest(ApiEndpoint.CHECK_FIRST_SHARE, requestString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleCheckResponse((VOBase)response);
			}

			public void handleCheckResponse(VOBase vob) {
				// The catch also covers a response whose result_code is null.
				try {
					// A "200" result does nothing; only other results reach the user, as a toast.
					if (vob.result_code.equals("200")) {

					} else {
						showToast(vob.result_message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void initExtras() {

	}
}
