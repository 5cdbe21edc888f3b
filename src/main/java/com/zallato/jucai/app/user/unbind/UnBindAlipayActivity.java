/*
 * Unbinds the Alipay account after an SMS code check. initData loads the bound phone number into
 * the phone field. The send button asks the server to text a code to that phone and, on success,
 * starts a 60-second countdown that blocks resending. submit sends the phone and the entered code,
 * and closes the screen when the server accepts. All three steps share phone, so sending and
 * submitting depend on initData having answered first.
 */
package com.zallato.jucai.app.user.unbind;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.base.BaseAc;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑支付宝
 */
public class UnBindAlipayActivity extends BaseAc implements View.OnClickListener {

    private TextView defaultPhone;
    private EditText smsCodeInput;
    private TextView sendSmsCode;

    private String phone;//默认绑定的手机号

    /**
     * Gate for the send button: it is false while a countdown runs and is reset to true when the
     * countdown finishes.
     */
    private boolean canSend = true;
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_sms_code;
    }

    @Override
    public void initView() {

        ImageView imgBack = findView(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView actionTitle = findView(R.id.action_title);
        actionTitle.setText(R.string.unbind_alipay);

        defaultPhone = findView(R.id.default_phone);
        smsCodeInput = findView(R.id.sms_code_input);
        sendSmsCode = findView(R.id.send_sms_code);
        sendSmsCode.setOnClickListener(this);
        View submit = findView(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

        HttpClient.getBindPhone(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                try {
                    // The response data is serialised again with Gson and parsed as a JSONObject
                    // to read its "phone" key. A missing key throws JSONException, which is only
                    // logged and leaves phone unset.
                    JSONObject data = new JSONObject(
                            gson.toJson(response.getData()));
                    phone = data.getString("phone");
                    defaultPhone.setText(phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.send_sms_code:
                if (canSend) {
                    sendSmsCode();
                }
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private void sendSmsCode() {
        // Returns quietly until initData has filled phone, so a tap before the number loads does
        // nothing.
        if (TextUtils.isEmpty(phone)) return;

        String time = String.valueOf(System.currentTimeMillis());
        // The payload joins the phone, the current millisecond timestamp and a key as query-style
        // text. Only its encrypted form is sent, under encrypted_string.
        String plainText = "phone=" + phone + "&time=" + time + "&key=YOUR_SIGN_KEY";
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("encrypted_string", SignUtil.encrypt(plainText));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.sendSmsCode(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button usable at once.
                startCountDown();
                MyApp.showToast(response.getMessage());
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                MyApp.showToast(message);
            }
        });

    }

    private void startCountDown() {
        canSend = false;
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction of a second: with 59,400 ms left the button
                // shows "59s".
                int count = (int) (millisUntilFinished / 1000);
                sendSmsCode.setText(count + "s");
            }

            @Override
            public void onFinish() {
                canSend = true;
                sendSmsCode.setText("重新发送");
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    private void submit() {

        String code = smsCodeInput.getText().toString().trim();
        // Input that is blank after trimming is rejected here with a toast, and no request is
        // made.
        if (TextUtils.isEmpty(code)) {
            MyApp.showToast("验证码不能为空");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("yzm", code);
        HttpClient.unbindAlipay(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                UnBindAlipayActivity.this.activity.finish();
            }
        });

    }
}
