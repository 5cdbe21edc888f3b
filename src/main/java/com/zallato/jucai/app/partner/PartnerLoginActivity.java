/*
 * Runs the password login screen of the partner back-office. On start it fetches login info and
 * shows the account's display phone number, so the user types only a password. login hashes and
 * signs that password. On success it stores the returned partner token under "partner_token",
 * opens PartnerActivity and closes this screen. The other two links hand over to the SMS-code
 * screen or the password-change screen, closing this one.
 */
package com.zallato.jucai.app.partner;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.mine.ModifyPasswordActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.partner.PartnerInfoVo;
import com.zallato.jucai.vo.partner.PartnerLoginInfoVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class PartnerLoginActivity extends BaseAc implements View.OnClickListener {

    private EditText passwordInput;

    /**
     * Only shown on screen; it is not part of the login request.
     */
    private String phoneShow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_login;
    }

    @Override
    public void initViews() {
        ImageView imgBackView = findView(R.id.img_back);
        imgBackView.setVisibility(View.VISIBLE);
        imgBackView.setOnClickListener(this);
        AutofitTextView actionTitleView = findView(R.id.action_title);
        actionTitleView.setText("后台登录");

        findView(R.id.login_btn).setOnClickListener(this);
        findView(R.id.login_with_sms).setOnClickListener(this);
        findView(R.id.forget_password).setOnClickListener(this);

        passwordInput = findView(R.id.password_input);
        final TextView phoneNumText = findView(R.id.phone_num);

        ApiService.getLoginInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson g = new Gson();
                // The untyped response data is turned back into JSON and parsed again so that Gson
                // can map it onto PartnerLoginInfoVo.
                PartnerLoginInfoVo loginInfoVo = g.fromJson(g.toJson(response.getData()), PartnerLoginInfoVo.class);
                phoneShow = loginInfoVo.getPhone_show();
                phoneNumText.setText(phoneShow);
            }
        });
    }

    @Override
    public void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_with_sms:
                openActivity(PartnerRegisterActivity.class);
                activity.finish();
                break;
            case R.id.forget_password:
                openActivity(ModifyPasswordActivity.class);
                // Finishing after each hand-off means back from the next screen does not return
                // here.
                activity.finish();
                break;
            default:
                break;
        }
    }

    private void login() {
        // An empty field is not rejected here; the empty string goes through the hashing and is
        // sent.
        String input = passwordInput.getText().toString().trim();
        // md5 is applied twice. The server has to expect the same double application.
        String password = ScreenUtils.md5(ScreenUtils.md5(input));

        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        // The signature is computed while the map holds only the password, so "sign" is not part
        // of its own input. Adding it earlier would change the value.
        map.put("sign", SignUtil.sign(map));

        ApiService.loginPassword(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson g = new Gson();
                PartnerInfoVo infoVo = g.fromJson(g.toJson(response.getData()), PartnerInfoVo.class);
                // Same preference key the SMS screen writes, so either login path leaves the token
                // where the same key reads it.
                PrefsUtil.put("partner_token", infoVo.getPartner_token());
                openActivity(PartnerActivity.class);
                activity.finish();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // After the base handling and a toast, the screen closes, so a retry means opening
                // it again.
                super.onError(errorCode, msg);
                MyApp.showToast(msg);
                activity.finish();
            }
        });
    }
}
