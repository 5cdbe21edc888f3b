/*
 * Shows a share menu where each option does its action and then closes the screen; tapping the
 * background or cancel just closes it. The WeChat and Moments options build a web-page share from
 * the share.* preferences and append the user's uid to the url. The share is sent only if that uid
 * is present. The link option opens Activity_Shutu_LianJie, and the shoutu option opens
 * WebActivity at QCODE_URL with type "shoutu".
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOShare;
import com.zallato.jucai.model.VOShareTuDi;
import com.zallato.jucai.share.WechatShareHelper;
import com.zallato.jucai.util.PrefUtil;

public class Activity_Share extends BaseActivity implements View.OnClickListener {
	RelativeLayout rootLayout;
	LinearLayout cancelLayout;
	LinearLayout wechatLayout;
	LinearLayout friendLayout;
	LinearLayout shoutuLayout;
	LinearLayout linkLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
		StatusBarUtil.setLightMode(this);
		super.initBackButton();

		initViews();
		initExtras();
	}

	private void initViews() {
		rootLayout = findViewById(R.id.root);
		cancelLayout = findViewById(R.id.ll_cancel);

		rootLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);

		linkLayout = findViewById(R.id.ll4);
		linkLayout.setOnClickListener(this);

		wechatLayout = findViewById(R.id.ll1);
		wechatLayout.setOnClickListener(this);
		friendLayout = findViewById(R.id.ll2);
		friendLayout.setOnClickListener(this);

		shoutuLayout = findViewById(R.id.ll3);
		shoutuLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root:
			// The background and cancel both close the menu, so a tap outside the options
			// dismisses it.
			case R.id.ll_cancel:
				finish();
				break;
			case R.id.ll4:
				openActivityByName(Activity_Shutu_LianJie.class.getName());
				finish();
				break;
			case R.id.ll1:
				shareToWechat();
				finish();
				break;
			case R.id.ll2:
				shareToMoments();

				finish();
				break;
			case R.id.ll3:
				openShoutuWeb();
				finish();
				break;
			default:
				break;
		}
		// Every click, handled here or not, is also passed on to BaseActivity.
		super.onClick(v);
	}

	private void openShoutuWeb() {
		Intent intent = new Intent(Activity_Share.this, WebActivity.class);
		Bundle extras = new Bundle();
		extras.putString("url", AppConstants.QCODE_URL);
		extras.putString("type", "shoutu");

		VOShare share = new VOShare();

		// A new, empty VOShare is passed under its class's simple name as the key.
		extras.putSerializable(VOShare.class.getSimpleName(), share);

		intent.putExtras(extras);
		startActivity(intent);
	}

	void shareToWechat() {
		VOShareTuDi share = new VOShareTuDi();
		share.title = PrefUtil.getString("share.title");
		share.img = PrefUtil.getString("share.img");
		share.desc = PrefUtil.getString("share.desc");

		//分享URL合并上用户uid#########################################
		String uid = PrefUtil.getString("user.uid");
		// If the uid is empty, a toast is shown and nothing is shared; finish() still runs in
		// onClick.
		if (TextUtils.isEmpty(uid)) {
			showToast("用户ID出错，不能分享，请联系管理员");
			return;
		}

		String shareUrl = PrefUtil.getString("share.url");
		// The uid is appended directly to the base url; for example, share.url "abc" and uid "42"
		// give "abc42".
		share.url = shareUrl + PrefUtil.getString("user.uid");

		//分享URL合并上用户uid#########################################
		WechatShareHelper.shareWebPage(false, share.title, share.desc, share.img, share.url);

	}

	/**
	 * Same as shareToWechat, except that it passes true as the first argument of shareWebPage.
	 */
	void shareToMoments() {

		VOShareTuDi share = new VOShareTuDi();
		share.title = PrefUtil.getString("share.title");
		share.img = PrefUtil.getString("share.img");
		share.desc = PrefUtil.getString("share.desc");

		//分享URL合并上用户uid#########################################
		String uid = PrefUtil.getString("user.uid");
		if (TextUtils.isEmpty(uid)) {
			showToast("用户ID出错，不能分享,请联系管理员");
			return;
		}

		String shareUrl = PrefUtil.getString("share.url");
		share.url = shareUrl + PrefUtil.getString("user.uid");

		//分享URL合并上用户uid#########################################
		WechatShareHelper.shareWebPage(true, share.title, share.desc, share.img, share.url);

	}


	private void initExtras() {

	}
}
