/*
 * Edits the WeChat number bound to the partner account. It starts from the number passed in the
 * "wechat" extra, checks that the input is not empty and posts it with a sign, then hides the
 * keyboard and closes on success.
 */
package com.zallato.jucai.app.partner.mine;

import android.os.Bundle;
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

public class PartnerBindWechatActivity extends BaseAc implements View.OnClickListener {

    private String wechat;
    private EditText wechatInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_bind_wechat;
    }

    @Override
    public void initView() {
        // A missing extras bundle throws inside the try and is ignored, leaving wechat null, so
        // the input starts empty.
        try {
            Bundle bundle = getIntent().getExtras();
            wechat = bundle.getString("wechat");
        } catch (Exception e) {

        }

        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        findView(R.id.submit).setOnClickListener(this);

        wechatInput = findView(R.id.wechat_input);
        wechatInput.setText(wechat);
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
        }
    }

    private void submit() {
        String wechatNumber = wechatInput.getText().toString().trim();
        // After trimming, only emptiness is checked; the number has no other check here.
        if(TextUtils.isEmpty(wechatNumber)) {
            MyApp.showToast("输入的微信号为空，请重新输入");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("wechat_number", wechatNumber);
        // The sign is computed over wechat_number alone and put last.
        map.put("sign", SignUtil.createSign(map));

        // No result is set before finishing; the opening fragment reloads on its request code
        // alone, so it refreshes either way.
        ApiService.bindWechat(map, new ApiCallback(activity){
            @Override
            public void onSuccess(ApiResponse response) {

                ScreenUtils.hideKeyboard(activity);
                MyApp.showToast(response.getMessage());

                activity.finish();
            }
        });
    }
}
