/*
 * Screen for binding an Alipay account as the withdrawal method, with an SMS code step. Tapping
 * the code button requests a code, and on success runs a 60-second countdown on that button.
 * canSendSms blocks further requests from the button until the request fails or the countdown
 * ends. Submitting checks four inputs for emptiness, signs them with SignUtil and posts them; on
 * success it sets result code 10001 and closes.
 */
package com.zallato.jucai.app.partner.mine;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.api.SmsApi;
import com.zallato.jucai.ApiRequest.SignUtil;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class BindPartnerWithdrawAliapyAc extends BaseAc implements View.OnClickListener {
    private EditText realNameInput;
    private EditText idCardInput;
    private EditText alipayAccountInput;
    private EditText smsCodeInput;
    private TextView smsButton;
    private CountDownTimer countDownTimer;
    /**
     * Cleared as soon as a request starts, not when it succeeds, so repeated taps during the
     * network call are ignored. It is set back to true on error or when the countdown finishes.
     */
    private boolean canSendSms = true;

    @Override
    public void initView() {

        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        AutofitTextView titleText = findView(R.id.action_title);
        titleText.setText("提现方式");

        findView(R.id.login_btn).setOnClickListener(this);

        realNameInput = findView(R.id.user_real_name);
        idCardInput = findView(R.id.id_card_num);
        alipayAccountInput = findView(R.id.alipay_account);
        smsCodeInput = findView(R.id.sms_code_input);
        smsButton = findView(R.id.get_sms_code);
        smsButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_bind_alipay;
    }


    private void requestSmsCode() {
        canSendSms = false;
        // The code request sends an empty parameter map; no phone number is read from this screen.
        SmsApi.requestSmsCode(new HashMap<String, Object>(), new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                startCountDown();
                MyApp.showToast(response.getMessage());
            }

            @Override
            public void onError(int code, String message) {
                // The base error handling runs first; then sending is re-enabled and the button
                // relabelled so the user can retry.
                super.onError(code, message);
                canSendSms = true;
                smsButton.setText("重新发送");
                MyApp.showToast(message);
            }
        });
    }

    private void startCountDown() {
        // 60000 ms in total with 1000 ms ticks. Integer division truncates, so a tick with 59400
        // ms left shows "59s".
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000L);
                smsButton.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the code button once the countdown has run out.
                canSendSms = true;
                smsButton.setText("重新发送");
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    private void submitBind() {
        String realName = realNameInput.getText().toString().trim();
        String account = alipayAccountInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String idCardNum = idCardInput.getText().toString().trim();
        // Checks run in the order name, account, code, ID card, and only the first empty field is
        // reported. For example, with both name and code empty, only the name message appears.
        if (TextUtils.isEmpty(realName)) {
            MyApp.showToast("真实姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            MyApp.showToast("支付宝账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            MyApp.showToast("验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(idCardNum)) {
            MyApp.showToast("身份证号不能为空");
            return;
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("real_name", realName);
        requestMap.put("payment_account", account);
        requestMap.put("id_card_no", idCardNum);
        requestMap.put("yzm", smsCode);
        // The sign is computed over the four fields already in the map and added last. A field put
        // in after this line would not be in the map the signature was computed from.
        requestMap.put("sign", SignUtil.sign(requestMap));
        ApiService.bindAlipay(requestMap, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // The back button finishes without setting a result, so 10001 tells the caller
                // that a bind completed.
                setResult(10001);
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.login_btn:
                submitBind();
                break;
            case R.id.get_sms_code:
                // Taps while a request or countdown is active fall through without sending.
                if (canSendSms) {
                    requestSmsCode();
                }
                break;
        }
    }
}
