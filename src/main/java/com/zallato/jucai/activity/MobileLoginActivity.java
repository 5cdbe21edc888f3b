/*
 * Runs a two-step phone login. Panel 1 takes the number and requests an SMS code; a 200 reply
 * swaps in panel 2, where the code is entered and login is sent. The intent extras choose the
 * mode: a VOWechat under "wechat" sets loginType to "wechat", retitles the screen and keeps its
 * token for the login request; otherwise loginType stays "mobile" and token stays empty. On a 200
 * login reply, the returned token and uid go to SignUtil.login, and the user is routed to the main
 * screen in one of two ways.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOLoginRequest;
import com.zallato.jucai.model.VOLoginResult;
import com.zallato.jucai.model.VOWechat;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.Encryptor;
import com.zallato.jucai.util.PhoneUtil;

import org.greenrobot.eventbus.EventBus;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {
	private final static String CLASS_NAME = WechatLoginActivity.class.getName();
	LinearLayout panel1Layout;
	LinearLayout panel2Layout;
	EditText phoneInput;
	EditText smsInput;
	Button sendSmsButton;
	Button loginButton;
	ImageButton goPanelButton;
	TextView smsToText;
	TextView smsTitleText;
	TextView smsSubtitleText;
	/**
	 * Defaults for plain phone login; onCreate replaces both when a VOWechat extra is present.
	 */
	String loginType = "mobile";
	String token = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_mobile);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
		StatusBarUtil.setLightMode(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The extra is cast to VOWechat, so anything else stored under "wechat" fails the
				// cast.
				VOWechat wechat = (VOWechat) bundle.getSerializable("wechat");
				if (wechat != null) {
					// opened from a WeChat login: the account still has to be bound to a phone number
					smsTitleText = findViewById(R.id.textview_smstitle);
					smsSubtitleText = findViewById(R.id.textview_smssubtitle);
					smsTitleText.setText("绑定手机号");
					smsSubtitleText.setText("你的帐号还没有绑定手机号，\n请先绑定手机号才能进行下一步");
					loginType = "wechat";
					token = wechat.token;

				}

			}
		}
		goPanelButton = findViewById(R.id.button_goPanel1);
		smsToText = findViewById(R.id.textview_smsto);
		panel1Layout = findViewById(R.id.linearlayout_panel1);
		panel2Layout = findViewById(R.id.linearlayout_panel2);
		goPanelButton.setOnClickListener(this);
		sendSmsButton = findViewById(R.id.button_request_sms);
		loginButton = findViewById(R.id.button_login);
		phoneInput = findViewById(R.id.edittext_phone);
		smsInput = findViewById(R.id.edittext_sms);
		loginButton.setOnClickListener(this);
		sendSmsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_login:
				login();
				break;
			case R.id.button_request_sms:
				requestSms();
				break;
			case R.id.button_goPanel1:
				showPanel1();
				break;
			default:
				break;
		}
	}

	private void showPanel1() {
		// Panels are swapped by visibility only; INVISIBLE keeps the hidden panel's space in the
		// layout.
		panel1Layout.setVisibility(View.VISIBLE);
		panel2Layout.setVisibility(View.INVISIBLE);
	}

	private void showPanel2() {
		panel1Layout.setVisibility(View.INVISIBLE);
		panel2Layout.setVisibility(View.VISIBLE);
		smsInput.requestFocus();
		// Echoes the number currently in the phone field, which is the one the code was sent to.
		smsToText.setText("短信验证码已发送至 " + phoneInput.getText().toString());
	}

	private void login() {

		// result_code and yzm are both read from the SMS code field.
		String mobilenumber = phoneInput.getText().toString();
		String result_code = smsInput.getText().toString();
		String yzm = smsInput.getText().toString();
		// Only emptiness is checked here; the number's format is checked in requestSms before a
		// code can be sent.
		if (TextUtils.isEmpty(mobilenumber)) {
			showToast("请输入正确的手机号码");
			return;
		}
		if (TextUtils.isEmpty(result_code)) {
			showToast("请输入正确的图片验证码");
			return;
		}
		String time = String.valueOf(System.currentTimeMillis());
		// Unlike requestSms, this plain phone, code and time string is sent as access_token
		// without going through Encryptor.
		String token = "phone=" + mobilenumber + "," + "yzm=" + yzm + "," + "time=" + time;

		VOLoginRequest vo = new VOLoginRequest();
		vo.phone = mobilenumber;
		vo.result_code = result_code;
		vo.time = time;
		vo.yzm = yzm;
		vo.token = this.token;
		vo.login_type = loginType;
		vo.device = this.token;
		try {
			vo.access_token = token;
			vo.token = this.token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The login body is wrapped in VOBaseRequest.datas, whereas the SMS request sends
		// VOLoginRequest unwrapped.
		VOBaseRequest<VOLoginRequest> base = new VOBaseRequest<VOLoginRequest>();
		base.datas = vo;
		String requestJson = new Gson().toJson(base);
		try {
			NetworkManager.getInstance().sendRequest(ApiEndpoint.LOGIN_WITH_MOBILE, requestJson, new Response.Listener<VOBase>() {

				@Override
				public void onResponse(VOBase response) {
					handleResponse(response);
				}

				private void handleResponse(VOBase response) {
					if (response == null) {
						showToast("数据返回错误 ，请联系管理员");
						return;
					}
					if (response.result_code.equals("200")) {
						// In the "wechat" mode the server message is shown even on success.
						if (loginType.equals("wechat")) {
							showToast(response.result_message);
						}

						String json = new Gson().toJson(response.data);
						VOLoginResult result = new Gson().fromJson(json, VOLoginResult.class);
						// An empty uid is reported to Answers, but login still goes ahead with it.
						if (TextUtils.isEmpty(result.uid)) {
							Answers.getInstance().logLogin(new LoginEvent().putMethod("Digits").putSuccess(true).putCustomAttribute("登陆手机出错", "uid为空"));
						}
						SignUtil.login(result.token, result.uid);
						// 新版登录页打开时 (新版主页在等事件) 回到新版主页, login_success 打开要去的 tab
						if (SignUtil.newScreenWaiting()) {
							EventBus.getDefault().post(new EventMessage(EventType.login_success.getType()));
							// CLEAR_TOP with SINGLE_TOP brings an existing MainAc to the front and
							// closes the screens above it, instead of starting a new copy.
							startActivity(new Intent(MobileLoginActivity.this, MainAc.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
						} else {
							BaseApplication.getInstance().openMainActivity();
						}
					} else {
						showToast(response.result_message);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					showToast(error.getLocalizedMessage());
				}
			});
		} catch (Exception e) {
			showToast("数据返回错误 ，请联系管理员");
		}
	}

	private void requestSms() {
		String mobilenumber = phoneInput.getText().toString();
		String result_code = smsInput.getText().toString();
		if (TextUtils.isEmpty(mobilenumber)) {
			showToast("请输入正确的手机号码");
			return;
		}
		// Checks the number's format after the empty check; both give the same message.
		if (!PhoneUtil.isMobileNumber(mobilenumber)) {
			showToast("请输入正确的手机号码");
			return;
		}
		String time = String.valueOf(System.currentTimeMillis());
		String token = "phone=" + mobilenumber + "," + "time=" + time;
		Log.w("token", "token=" + token);
		VOLoginRequest vo = new VOLoginRequest();
		vo.phone = mobilenumber;
		vo.result_code = result_code;
		vo.time = time;
		try {
			// If Encryptor throws, access_token stays unset and the request is still sent.
			vo.access_token = Encryptor.getInstance().transform(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Serialized on its own, without the VOBaseRequest wrapper used by login.
		String requestJson = new Gson().toJson(vo);
		NetworkManager.getInstance().sendRequest(ApiEndpoint.SEND_MOBILE_SMS, requestJson, new Response.Listener<VOBase>() {

			@Override
			public void onResponse(VOBase response) {
				handleResponse(response);
			}

			private void handleResponse(VOBase response) {
				// Only a 200 reply moves to the code panel; network errors show nothing and leave
				// panel 1 open.
				if (response.result_code.equals("200")) {
					showPanel2();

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
}
