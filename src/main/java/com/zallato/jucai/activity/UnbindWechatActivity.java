/*
 * Runs a two-panel screen that unbinds the withdrawal WeChat or Alipay account after SMS
 * verification. onCreate reads the "type" and optional "wechat" extras, prefills the phone from
 * preferences and routes clicks through onClick. requestSmsCode posts the phone to the SMS
 * endpoint and, on result code "200", switches to the code panel. submitUnbind then posts phone,
 * code and an encrypted access token wrapped in a datas envelope, and finishes with RESULT_OK on
 * "200". The unbind type, chosen once in onCreate, sets both the title and the status field sent.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.Encryptor;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.util.Validator;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOLoginRequest;
import com.zallato.jucai.model.VOWechat;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

public class UnbindWechatActivity extends BaseActivity implements View.OnClickListener {

	private static final String	TAG	= WechatLoginActivity.class.getName();

	ImageButton					goPanel1Button;
	LinearLayout				panel1Layout;
	LinearLayout				panel2Layout;
	Button						requestSmsButton;
	Button						loginButton;
	TextView					phoneText;
	EditText					smsCodeInput;
	TextView					smsToText;
	ImageView					backImage;
	TextView					smsTitleText;
	TextView					smsSubtitleText;
	/**
	 * loginType and wechatToken keep these defaults unless a VOWechat extra is passed.
	 */
	String						loginType	= "mobile";
	String						wechatToken	= "";
	String						unbindType	= "wechat";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubindwechat);
		super.initBackButton();
		Intent intent = getIntent();
		if (null != intent) {
			Bundle extra = intent.getExtras();

			if (null != extra) {
				unbindType = extra.getString("type");

				// A VOWechat extra retitles the SMS panel as a bind-phone prompt and makes later
				// requests carry login_type "wechat" and that token.
				VOWechat vo = (VOWechat) extra.getSerializable("wechat");
				if (null != vo) {
					smsTitleText = findViewById(R.id.textview_smstitle);
					smsSubtitleText = findViewById(R.id.textview_smssubtitle);
					smsTitleText.setText("绑定手机号");
					smsSubtitleText.setText("你的帐号还没有绑定手机号，\n请先绑定手机号才能进行下一步");

					loginType = "wechat";
					wechatToken = vo.token;
				}
			}
		}

		goPanel1Button = findViewById(R.id.button_goPanel1);
		smsToText = findViewById(R.id.textview_smsto);
		panel1Layout = findViewById(R.id.linearlayout_panel1);
		panel2Layout = findViewById(R.id.linearlayout_panel2);
		goPanel1Button.setOnClickListener(this);

		requestSmsButton = findViewById(R.id.button_request_sms);
		loginButton = findViewById(R.id.button_login);
		phoneText = findViewById(R.id.edittext_phone);
		phoneText.setText(PrefUtil.getString("user.phone"));
		smsCodeInput = findViewById(R.id.edittext_sms);
		loginButton.setOnClickListener(this);
		backImage = findViewById(R.id.imageview_back);
		backImage.setOnClickListener(this);
		requestSmsButton.setOnClickListener(this);

		// When extras are present "type" must be set; any value other than "wechat" is treated as
		// Alipay, here and in submitUnbind's status.
		if (unbindType.equals("wechat")) {
			titleView.setText("解绑提现微信");
		} else {
			titleView.setText("解绑提现支付宝");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imageview_back:
				finish();
				break;
			case R.id.button_request_sms:
				requestSmsCode();
				break;
			case R.id.button_login:
				submitUnbind();
				break;
			case R.id.button_goPanel1:
				showPanel1();
		}
	}

	/**
	 * Returns to the phone-entry panel, hiding the code panel.
	 */
	private void showPanel1() {
		panel1Layout.setVisibility(View.VISIBLE);
		panel2Layout.setVisibility(View.GONE);
	}

	/**
	 * Reached only after the SMS request succeeds, so the code field gets focus at once.
	 */
	private void showPanel2() {
		panel1Layout.setVisibility(View.GONE);
		panel2Layout.setVisibility(View.VISIBLE);
		smsCodeInput.requestFocus();
	}

	private void submitUnbind() {
		String phone = phoneText.getText().toString();
		String smsCode = smsCodeInput.getText().toString();
		// yzm reads the same field as smsCode, so both hold the entered code.
		String yzm = smsCodeInput.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		if (TextUtils.isEmpty(smsCode)) {
			showToast("请输入正确的验证码");
			return;
		}

		// The same millisecond string goes into vo.time and into the encrypted token text, e.g.
		// "phone=<phone>,yzm=<code>,time=<millis>".
		String time = String.valueOf(System.currentTimeMillis());
		String tmpToken = "phone=" + phone + ",yzm=" + yzm + ",time=" + time;
		String token = PrefUtil.getString("token");

		VOLoginRequest vo = new VOLoginRequest();
		vo.phone = phone;
		vo.result_code = smsCode;
		vo.time = time;
		vo.yzm = yzm;
		vo.yzml = yzm;
		vo.token = wechatToken;
		vo.login_type = loginType;
		// device carries the WeChat token, which is empty unless a VOWechat extra was passed.
		vo.device = wechatToken;

		if (unbindType.equals("wechat")) {
			vo.status = "unbind_wechat";
		} else {
			vo.status = "unbind_alipay";
		}

		// Replaces the wechatToken assigned above, so token holds the stored login token.
		vo.token = token;
		PreferenceUtil.getString(getApplicationContext(), "token");
		// If encryption throws, the trace is printed, access_token stays unset and the request is
		// still sent.
		try {
			// access token is the encrypted form of the request fields
			vo.access_token = Encryptor.getInstance().encrypt(tmpToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The unbind request goes inside a datas envelope, while requestSmsCode sends its
		// VOLoginRequest bare.
		VOBaseRequest<VOLoginRequest> voRequest = new VOBaseRequest<>();
		voRequest.datas = vo;
		Gson gson = new Gson();
		String requestJson = gson.toJson(voRequest);

		try {
			// Both WeChat and Alipay unbinds post to BIND_WECHAT; only vo.status tells them apart.
			NetworkManager.getInstance().sendRequest(ApiEndpoint.BIND_WECHAT, requestJson, new Response.Listener<VOBase>() {

				@Override
				public void onResponse(VOBase response) {
					if (null == response) {
						showToast("数据返回错误 ，请联系管理员");
						return;
					}
					// On "200" the server message is shown and RESULT_OK lets the caller know the
					// unbind succeeded before this screen closes.
					if (response.result_code.equals("200")) {
						showToast(response.result_message);
						setResult(RESULT_OK);
						finish();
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
			// Covers exceptions thrown while sending; HTTP and network failures arrive at the
			// ErrorListener instead.
			showToast("数据返回错误 ，请联系管理员");
		}

	}

	private void requestSmsCode() {
		String phone = phoneText.getText().toString();
		String smsCode = smsCodeInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		// The empty check runs first, so the validator only sees non-empty input.
		if (!Validator.isMobileNumber(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}

		String time = String.valueOf(System.currentTimeMillis());
		// No code exists yet at this step, so the token text omits yzm.
		String tmpToken = "phone=" + phone + ",time=" + time;
		String token = PrefUtil.getString("token");

		Log.w("token", "token=" + tmpToken);

		VOLoginRequest vo = new VOLoginRequest();
		vo.phone = phone;
		vo.result_code = smsCode;
		vo.time = time;
		vo.token = token;
		try {
			vo.access_token = Encryptor.getInstance().encrypt(tmpToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String requestJson = gson.toJson(vo);

		NetworkManager.getInstance().sendRequest(ApiEndpoint.SEND_MOBILE_SMS, requestJson, new Response.Listener<VOBase>() {
			@Override
			public void onResponse(VOBase response) {
				VOBase result = response;
				// Only result code "200" advances to the code panel; any other code keeps the
				// phone panel and shows the server message.
				if (result.result_code.equals("200")) {
					showPanel2();
				} else {
					showToast(result.result_message);
				}
			}
		}, new Response.ErrorListener() {
			// Network errors show nothing and leave the phone panel in place.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
