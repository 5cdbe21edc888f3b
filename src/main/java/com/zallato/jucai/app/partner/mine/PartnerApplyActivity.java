/*
 * Collects a name, user ID and phone number and submits them as a partner application, closing on
 * success. A second button opens the list of past applications. Nothing is fetched on start, so
 * the form begins blank.
 */
package com.zallato.jucai.app.partner.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.mylibrary.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class PartnerApplyActivity extends BaseAc implements View.OnClickListener {

    private EditText nicknameInput;
    private EditText userIdInput;
    private EditText phoneInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_applay;
    }

    @Override
    public void initView() {
        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("合伙人申请");

        // 表单输入
        nicknameInput = findView(R.id.nickname);
        userIdInput = findView(R.id.user_id);
        phoneInput = findView(R.id.phone_num);

        findView(R.id.submit).setOnClickListener(this);
        findView(R.id.apply_record).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i == R.id.img_back) {
            activity.finish();
        } else if(i == R.id.submit) {
            submit();
        } else if(i == R.id.apply_record) {
            // The record list is a separate screen, so this form stays open underneath it.
            openActivity(PartnerApplyRecord.class);
        }
    }

    private void submit() {
        // All three fields are trimmed and all are required before the phone number goes through
        // ScreenUtils.isValidPhone; either failure shows a toast and sends nothing.
        String nickname = nicknameInput.getText().toString().trim();
        String userId = userIdInput.getText().toString().trim();
        String phoneNum = phoneInput.getText().toString().trim();

        if(TextUtils.isEmpty(nickname) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(phoneNum)) {
            MyApp.showToast("手机号码，用户ID，或者名称为空");
            return;
        }

        if(!ScreenUtils.isValidPhone(phoneNum)) {
            MyApp.showToast("手机号码不合法");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("name", nickname);
        map.put("uid", userId);
        map.put("phone", phoneNum);
        // The sign is computed over name, uid and phone and put last, so it is not part of its own
        // input.
        map.put("sign", SignUtil.createSign(map));

        ApiService.submitApply(map, new ApiCallback(activity){
            @Override
            public void onSuccess(ApiResponse response) {

                // Only success is handled here; on error ApiCallback's own handling runs and the
                // screen stays open with its input.
                MyApp.showToast(response.getMessage());
                activity.finish();
            }
        });
    }
}
