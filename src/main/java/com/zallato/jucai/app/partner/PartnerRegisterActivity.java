/*
 * Runs a second partner sign-in screen, driven by a login_type value fetched together with the
 * display phone number. When login_type is "password", the password field is hidden and the button
 * sends only the SMS code. Any other value shows the field and sends the code with a hashed
 * password to a different endpoint. Both paths store the returned token under "partner_token" and
 * move on to PartnerActivity. canSend and a 60-second countdown on the send-code link stop a new
 * code from being requested while one is pending or freshly sent.
 */
package com.zallato.jucai.app.partner;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.partner.PartnerInfoVo;
import com.zallato.jucai.vo.partner.PartnerLoginInfoVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class PartnerRegisterActivity extends BaseAc implements View.OnClickListener {

    private EditText smsCodeInput;
    private TextView getSmsCodeText;
    private EditText passwordInput;

    /**
     * Both stay null until getLoginInfo succeeds; onClick checks loginType before choosing a
     * request.
     */
    private String phone;
    private String loginType;

    private CountDownTimer countDownTimer;
    /**
     * False from the moment a code is requested until that request fails or the countdown ends.
     */
    private boolean canSend = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_register;
    }

    @Override
    public void initViews() {
        ImageView imgBackView = findView(R.id.img_back);
        imgBackView.setVisibility(View.VISIBLE);
        imgBackView.setOnClickListener(this);
        AutofitTextView actionTitleView = findView(R.id.action_title);
        actionTitleView.setText("后台登录");

        findView(R.id.login_btn).setOnClickListener(this);
        final TextView phoneNumText = findView(R.id.phone_num);
        smsCodeInput = findView(R.id.sms_code_input);
        passwordInput = findView(R.id.password_input);
        getSmsCodeText = findView(R.id.get_sms_code);
        getSmsCodeText.setOnClickListener(this);

        ApiService.getLoginInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson g = new Gson();
                PartnerLoginInfoVo loginInfoVo = g.fromJson(g.toJson(response.getData()), PartnerLoginInfoVo.class);
                phone = loginInfoVo.getPhone_show();
                loginType = loginInfoVo.getLogin_type();
                phoneNumText.setText(phone);
                // This visibility choice mirrors the branch in onClick. With "password", the field
                // is hidden and the code-only request is sent.
                if (loginType.equals("password")) {
                    passwordInput.setVisibility(View.GONE);
                } else {
                    passwordInput.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_sms_code:
                // Taps while a request is pending or the countdown is running are ignored.
                if (canSend) {
                    sendSmsCode();
                }
                break;
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.login_btn:
                // The same login_type value that set the field's visibility picks the request
                // here; until it has arrived the tap sends nothing.
                if ("password".equals(loginType)) {
                    loginWithSmsCode();
                } else if (loginType != null) {
                    loginWithPassword();
                }
                break;
        }
    }

    private void loginWithSmsCode() {
        String smsCode = smsCodeInput.getText().toString().trim();
        // The code is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(smsCode)) {
            MyApp.showToast("验证码不能为空");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("yzm", smsCode);
        // The signature covers only the "yzm" entry present at this point.
        map.put("sign", SignUtil.sign(map));

        // No onError override here, so a failed code login gets only the base callback's handling
        // and the screen stays open.
        ApiService.loginBySms(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson g = new Gson();
                PartnerInfoVo infoVo = g.fromJson(g.toJson(response.getData()), PartnerInfoVo.class);
                PrefsUtil.put("partner_token", infoVo.getPartner_token());
                openActivity(PartnerActivity.class);
                activity.finish();
            }
        });
    }

    private void loginWithPassword() {
        // The SMS code is required, but the password is not checked and may be hashed and sent
        // empty.
        String smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            MyApp.showToast("验证码不能为空");
            return;
        }
        String input = passwordInput.getText().toString().trim();
        // Same double md5 as the password login screen.
        String password = ScreenUtils.md5(ScreenUtils.md5(input));

        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("yzm", smsCode);
        // Signed over both "password" and "yzm" before "sign" is added.
        map.put("sign", SignUtil.sign(map));

        ApiService.registerByPassword(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson g = new Gson();
                PartnerInfoVo infoVo = g.fromJson(g.toJson(response.getData()), PartnerInfoVo.class);
                PrefsUtil.put("partner_token", infoVo.getPartner_token());
                openActivity(PartnerActivity.class);
                activity.finish();
            }

            // Unlike the login screen, a failure here leaves the screen open so the user can
            // correct the code or password.
            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                MyApp.showToast(msg);
            }
        });
    }

    private void sendSmsCode() {
        // Cleared before the request starts, so a quick second tap cannot send a second code.
        canSend = false;
        Map<String, Object> params = new HashMap<>();
        ApiClient.sendSms(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The countdown starts only after the server accepts the request. A failure
                // instead re-enables the link at once.
                startCountDown();
                MyApp.showToast(response.getMessage());
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                canSend = true;
                getSmsCodeText.setText("重新发送");
                MyApp.showToast(msg);
            }
        });
    }

    private void startCountDown() {
        // Counts down 60,000 ms with 1,000 ms ticks. Each tick shows the remaining whole seconds
        // rounded down, e.g. 59,400 ms left shows "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                getSmsCodeText.setText(second + "s");
            }

            @Override
            public void onFinish() {
                // Re-enabling sending here ends the 60-second lock; the link text becomes the
                // resend label.
                canSend = true;
                getSmsCodeText.setText("重新发送");
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }
}
