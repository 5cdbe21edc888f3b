/*
 * Lets a partner change the login password after confirming with an SMS code. On start it fetches
 * the partner's login info to show a display form of the phone number. Tapping the code button
 * sends an SMS request and, on success, runs a 60-second countdown on that button. The canSendSms
 * flag is shared by the click handler, the send callback and the timer, so a new send can't start
 * while one is pending or counting down. Submitting checks the fields locally, posts the hashed
 * password with the code and a sign, stores the returned partner token and closes.
 */
package com.zallato.jucai.app.partner.mine;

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

public class ModifyPasswordActivity extends BaseAc implements View.OnClickListener {

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText smsCodeInput;

    private TextView phoneNumText;
    private TextView getSmsCodeText;

    @Override
    public void initView() {
        ImageView backIcon = findView(R.id.img_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("修改密码");

        newPasswordInput = findView(R.id.new_password);
        confirmPasswordInput = findView(R.id.new_password_conform);
        smsCodeInput = findView(R.id.sms_code_input);
        phoneNumText = findView(R.id.phone_num);
        getSmsCodeText = findView(R.id.get_sms_code);
        getSmsCodeText.setOnClickListener(this);
        findView(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_modify_password;
    }

    @Override
    public void initData() {
        // Response data arrives as a generic object, so it is serialized back to JSON and parsed
        // into PartnerLoginInfoVo to get typed getters; the same round trip is used wherever these
        // screens read typed data.
        ApiService.getPartnerLoginInfo(new ApiCallback(activity){

            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String jsonData = gson.toJson(response.getData());
                PartnerLoginInfoVo vo = gson.fromJson(jsonData, PartnerLoginInfoVo.class);
                phoneNumText.setText(vo.getPhone_show());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.img_back) {
            // 返回退出
            activity.finish();

        } else if (i == R.id.get_sms_code) {
            // 获取验证码
            if(canSendSms) {
                // Taps are ignored while canSendSms is false, which covers both the pending
                // request and the running countdown.
                sendSmsCode();
            }

        } else if(i == R.id.login_btn) {
            // 确认修改
            resetPassword();
        }
    }

    private CountDownTimer countDownTimer;
    private boolean canSendSms = true;

    private void sendSmsCode() {
        // Cleared before the request so a second tap during the network call cannot send again;
        // only the error callback or the timer's finish sets it back.
        canSendSms = false;
        // The request carries an empty map, so nothing from this screen, not even the phone
        // number, is sent with it.
        Map<String, Object> map = new HashMap<>();
        ApiClient.sendSmsCode(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The countdown starts only on success, and the flag stays false until that
                // countdown finishes a minute later.
                startCountDown();
                MyApp.showToast(response.getMessage());
            }

            @Override
            public void onError(int statusCode, String responseString) {
                super.onError(statusCode, responseString);
                // A failed send re-enables the button at once and relabels it, with no countdown.
                canSendSms = true;
                getSmsCodeText.setText("重新发送");
                MyApp.showToast(responseString);
            }
        });

    }

    private void startCountDown() {
        // Runs 60000 ms with a tick every 1000 ms; each call builds a new timer and replaces the
        // field.
        countDownTimer = new CountDownTimer(60000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division, e.g. 59999 ms gives 59, shown as "59s".
                int second = (int) (millisUntilFinished / 1000L);
                getSmsCodeText.setText(second + "s");

            }

            @Override
            public void onFinish() {
                // Reopens sending and relabels the button once the minute is over.
                canSendSms = true;
                getSmsCodeText.setText("重新发送");
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();

    }

    private void resetPassword() {
        // All three values are trimmed, so spaces at either end are dropped before the checks and
        // are never part of the password.
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure with one toast: both passwords
        // present, code present, the two passwords equal, then ScreenUtils.isValidPassword, whose
        // toast asks for 6-12 letters or digits.
        if(TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            MyApp.showToast("新密码不能为空");
            return;
        }

        if(TextUtils.isEmpty(smsCode)) {
            MyApp.showToast("验证码不能为空");
            return;
        }

        if(!newPassword.equals(confirmPassword)) {
            MyApp.showToast("两次输入的密码不一致,请重新输入");
            return;
        }

        if(ScreenUtils.isValidPassword(newPassword) == false) {
            MyApp.showToast("请输入6-12字母/数字密码");
            return;
        }

        // The value sent is md5 applied to the result of md5, and the plain text never
        // goes into the map. Changing the number of passes changes what the server receives.
        String password = ScreenUtils.md5(ScreenUtils.md5(newPassword));
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("yzm", smsCode);
        // The sign is computed from the map as it stands with password and yzm, then put last, so
        // an entry added after this line is not part of what createSign saw.
        map.put("sign", SignUtil.createSign(map));

        ApiService.modifyPassword(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String jsonData = gson.toJson(response.getData());     // 转成json字符串
                PartnerInfoVo vo = gson.fromJson(jsonData, PartnerInfoVo.class);
                // After the change the server returns a partner token, which is stored under
                // partner_token before the screen closes.
                PrefsUtil.put("partner_token", vo.getPartner_token());

                MyApp.showToast(response.getMessage());
                activity.finish();
            }
        });
    }
}
