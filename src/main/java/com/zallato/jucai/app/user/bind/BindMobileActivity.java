/*
 * Binds a phone number with an SMS code, using a token passed in by the starting intent.
 * sendSmsCode validates the number, obtains a time value, then encrypts a phone/time/key string
 * and sends it. A success starts a 60-second countdown that blocks resending through canSendSms.
 * submitBind posts the phone, code, stored install parameters and token. On success it logs in
 * with the returned token and uid, and one second later posts refresh and login-success events,
 * shows the login dialog and finishes.
 */
package com.zallato.jucai.app.user.bind;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.vo.user.WechatVo;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BindMobileActivity extends BaseAc implements View.OnClickListener {
	
	private EditText smsCodeInput; //验证码
	private EditText phoneInput;   //手机号
	private TextView sendSmsButton;//发送信息
	private CountDownTimer countDownTimer;//计时器
	/**
	 * False from the moment a countdown starts until its onFinish; onClick checks it before
	 * sending.
	 */
	private boolean canSendSms =true;//是否可发送验证码
	/**
	 * Stays null when the intent carries no extras, and is then sent as null in submitBind.
	 */
	private String token;//传入的token
	@Override
	public int getLayoutId() {
		return R.layout.activity_bind_mobile;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViews() {
		try {
			// getExtras returns null when no extras were passed; the resulting exception is
			// swallowed so the screen still opens.
			token = getIntent().getExtras().getString("token");
		} catch (Exception e) {}
		
		findView(R.id.img_back).setOnClickListener(this);
		TextView titleText = findView(R.id.action_title);
		titleText.setText(R.string.bind_mobile);
		smsCodeInput = findView(R.id.sms_code_input);
		phoneInput = findView(R.id.phone_edit);
		findView(R.id.submit).setOnClickListener(this);
		sendSmsButton = findView(R.id.send_sms_code);
		sendSmsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			activity.finish();
			break;
		case R.id.send_sms_code:
			if(canSendSms){
				sendSmsCode();
			}
			break;
		case R.id.submit:
			submitBind();
			break;
		}
	}


	
	@Override
	public void onDestroy() {
		// Posted on every destroy, including the finish that follows a successful bind, after
		// login_success has already been posted.
		EventBus.getDefault().post(new EventMessage(EventType.login_failed.getType()));
		super.onDestroy();
	}

	/**
	 * 发送信息
	 */
	private void sendSmsCode() {
		// Final because the server-time callback below reads it later.
		final String phone = phoneInput.getText().toString().trim();
		if(!ScreenUtils.isPhoneNumber(phone)){
			MyApp.showToast(getResources().getString(R.string.please_input_right_phone));
			return;
		}
		// The value handed to the listener becomes the time field of the string that is encrypted.
		SignUtil.getServerTime(activity,new OnResultListener(){
				@Override
				public void result(String timestamp) {
					StringBuffer sb = new StringBuffer();
					sb.append("phone=" +phone);
					sb.append("&time=" +timestamp);
					sb.append("&key=" +"SIGN_KEY_PLACEHOLDER");
					HashMap<String,Object> params = new HashMap<String,Object>();
					// If encryption throws, the request is still sent, just without
					// encrypted_string.
					try {
						params.put("encrypted_string", SignUtil.encrypt(sb.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ApiClient.sendSms(params,new ApiCallback(activity) {
					@Override
					public void onSuccess(ApiResponse response) {
					        // The countdown starts only after the server accepts the request, so a
					        // failed send leaves the button usable.
					        startCountDown();
					        MyApp.showToast(response.getMessage());
					}
					@Override
					public void onFailure(int statusCode, String errorMsg) {
						super.onFailure(statusCode, errorMsg);
						MyApp.showToast(errorMsg);
					}
				});
			}});
	}
	
	/**
	 * 开始倒计时
	 */
	private void startCountDown() {
		// Cleared before the timer exists, so a second tap during setup cannot send again.
		canSendSms = false;
        //初始化CountDownTimer
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            	int seconds = (int) (millisUntilFinished / 1000);
                sendSmsButton.setText(seconds+"s");
            }
            public void onFinish() {
            	canSendSms = true;
            	sendSmsButton.setText("重新发送");
                countDownTimer.cancel();
            }
        };
        //启动倒计时
        countDownTimer.start();
	}
	
	/*手机绑定*/
	private void submitBind() {
		String phone = phoneInput.getText().toString().trim();
		String smsCode = smsCodeInput.getText().toString().trim();
		// Only emptiness is checked here; the number-format check applies only to sending the
		// code.
		if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(smsCode)){
			MyApp.showToast("手机号或者验证码不能为空");
			return;
		}
		// Falls back to an empty string when no install parameters were saved.
		String installParams = PrefsUtil.getString("install_params_form_web", "");
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("phone", phone);
		params.put("yzm",  smsCode);
		params.put("info", installParams); //安装参数
		params.put("token", token);
		HttpClient.bindMobile(params,new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
			        Gson gson = new Gson();
			        WechatVo loginInfo = gson.fromJson(gson.toJson(response.getData()), WechatVo.class);
			        // Stores the returned token and uid before any event is posted, so listeners
			        // to login_success see the new login.
			        SignUtil.login(loginInfo.getToken(), loginInfo.getUid());
			        
			        MyApp.showToast(response.getMessage());
			        // Waits 1000 ms on the main-thread helper before posting events and closing
			        // the screen.
			        ThreadUtils.postDelayed(()->finishBinding(), 1000L);
			}
			
	        private void finishBinding() {
	        	EventBus.getDefault().post(new EventMessage(EventType.refresh_task_ry.getType()));
	        	//登录成功通知
				EventBus.getDefault().post(new EventMessage(EventType.login_success.getType()));
				DialogUtil.showLoginDialog(activity,false);
				activity.finish();
	        }
			
			@Override
			public void onFailure(int statusCode, String errorMsg) {
				// Replaces the default failure handling with a toast of the server's error text.
				MyApp.showToast(errorMsg);
			}
			
		});
		
	}
	
}
