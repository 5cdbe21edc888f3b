/*
 * Screen for binding the user's WeChat account for withdrawals. initData fetches the linked WeChat
 * profile and shows its nickname and portrait. The user then enters a real name and ID number,
 * which are signed and submitted. A help link opens through BrowserUtils. On success the screen
 * shows the server message and closes.
 */
package com.zallato.jucai.app.partner.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPartnerWithdrawWechatAc extends BaseAc implements View.OnClickListener {
    private TextView wechatAccountText;
    private ImageView wechatIcon;
    private EditText idCardInput;
    private EditText realNameInput;

    @Override
    public void initView() {
        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        AutofitTextView titleText = findView(R.id.action_title);
        titleText.setText("绑定微信");

        wechatAccountText = findView(R.id.wechat_account);
        wechatIcon = findView(R.id.wechat_icon);

        idCardInput = findView(R.id.id_card_num);
        realNameInput = findView(R.id.user_real_name);

        findView(R.id.wechat_bind_tips).setOnClickListener(this);
        findView(R.id.submit).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_bind_withdraw_wechat;
    }

    @Override
    public void initData() {
        ApiService.getWechatInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                try {
                    // The response data is re-serialised with Gson and parsed as a JSONObject so
                    // fields can be read by key. A missing nickname throws JSONException before
                    // the portrait loads; the exception is only printed.
                    JSONObject json = new JSONObject(gson.toJson(response.getData()));
                    wechatAccountText.setText(json.getString("nickname"));
                    SignUtil.loadImage(activity, json.getString("portrait"), wechatIcon);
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
            case R.id.submit:
                submitBind();
                break;
            case R.id.wechat_bind_tips:
                // The bind help page opens outside this screen through BrowserUtils.
                BrowserUtils.openUrl(activity, "http://help.example/view/inside/html/findRould.html");
                break;
        }
    }

    private void submitBind() {
        String idCardNum = idCardInput.getText().toString().trim();
        String realName = realNameInput.getText().toString().trim();

        // Both fields are required, and one combined message covers either being empty.
        if (TextUtils.isEmpty(idCardNum) || TextUtils.isEmpty(realName)) {
            MyApp.showToast("身份证号，真实姓名不能为空");
            return;
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("real_name", realName);
        requestMap.put("id_card_no", idCardNum);
        // The sign covers only the name and ID number already in the map.
        requestMap.put("sign", SignUtil.sign(requestMap));

        ApiService.bindWechat(requestMap, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // No result code is set, so the caller receives the default cancelled result.
                activity.finish();
            }
        });
    }

}
