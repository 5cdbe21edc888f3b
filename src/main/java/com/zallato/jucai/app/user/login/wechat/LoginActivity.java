/*
 * Runs the WeChat login screen. initView wires the back arrow and the login button, and shows the
 * phone-login row only when the "is_open_phone_login" preference is true; initData creates and
 * registers the WeChat API client. Tapping login calls sendWechatAuth, which sends a SendAuth
 * request, sets sentAuth and finishes the activity. onDestroy posts login_failed over EventBus
 * unless a request was sent or the user is already logged in.
 */
package com.zallato.jucai.app.user.login.wechat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.activity.MobileLoginActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseAc implements View.OnClickListener {
	
	
	private IWXAPI wxApi;
	/**
	 * Stays false until a WeChat auth request has actually been sent; onDestroy reads it to decide
	 * whether to report a failed login.
	 */
	private boolean sentAuth = false;
	

	@Override
	public void initView() {
		ImageView back = findView(R.id.img_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		AutofitTextView title = findView(R.id.action_title);
		title.setText(R.string.wechat_login);
		
		TextView submit = findView(R.id.button_login);
		submit.setOnClickListener(this);
		
		LinearLayout layout = findView(R.id.change_login_style_layout);
		// The default is false, so the phone-login row stays hidden when the preference has never
		// been written.
		boolean isOpenPhoneLogin = PrefsUtil.get("is_open_phone_login",false);
		if(isOpenPhoneLogin) {
			layout.setVisibility(View.VISIBLE);
		}else {
			layout.setVisibility(View.GONE);
		}
		
		
		ImageView mobileLogin = findView(R.id.mobile_login);
		mobileLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(MobileLoginActivity.class);
			}
		});
		
	}

	@Override
	public void initData() {
		// sendWechatAuth dereferences wxApi, so this client must exist before the login button can
		// be tapped.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_login:
				sendWechatAuth();
				break;
			case R.id.img_back:
				activity.finish();
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This covers the back arrow, the system back and a missing WeChat app alike; a phone login
		// that succeeded meanwhile has posted login_success instead.
		if(!sentAuth && !SignUtil.isLogin()) EventBus.getDefault().post(new EventMessage(EventType.login_failed.getType()));
	}

	void sendWechatAuth(){
		// Without WeChat only a toast appears and the screen stays open; sentAuth remains false,
		// so leaving afterwards still posts login_failed.
		if (!wxApi.isWXAppInstalled()){
			MyApp.showToast(getResources().getString(R.string.please_go_to_install_wechat));
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
		// Set before finish() so that onDestroy sees it and does not post login_failed while the
		// WeChat request is outstanding.
		sentAuth = true;
		finish();
	}
}
