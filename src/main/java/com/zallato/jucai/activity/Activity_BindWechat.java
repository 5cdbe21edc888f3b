/*
 * Binds WeChat for the stored account by sending a real name the user types. On create it shows
 * the saved portrait, cropped to a circle, and the saved nickname. Tapping OK goes through onClick
 * to submitBind, which checks the name and posts the stored token, the status "wechat" and the
 * name as JSON to the bind endpoint. When the server answers with result code "200", it toasts the
 * server message, returns RESULT_OK to the caller and closes; any other code only shows the
 * message and keeps the screen open.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOBind;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.widget.CircleTransform;

public class Activity_BindWechat extends BaseActivity {

    EditText nameInput;
    TextView nicknameView;
    ImageView iconView;
    Button okButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        super.initBackButton();
        // initViews must follow setContentView, because findViewById only finds views in the
        // inflated layout.
        initViews();
    }

    private void initViews() {
        titleView.setText("绑定微信");
        okButton = findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        iconView = findViewById(R.id.iv_icon);
        nicknameView = findViewById(R.id.tv_nickname);
        nameInput = findViewById(R.id.tv_name);
        //loads user's icons
        loadIcon();
    }

    private void loadIcon() {
        // The portrait URL and nickname come from the preference values under "user.portrait" and
        // "user.nickname". The image is loaded with the application context and passed through
        // CircleTransform before it reaches iconView.
        GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(PrefUtil.getString("user.portrait"))
                .transform(new CircleTransform(BaseApplication.getAppContext()))
                .into(iconView);
        nicknameView.setText(PrefUtil.getString("user.nickname"));
    }

    private void submitBind() {
        VOBaseRequest request = new VOBaseRequest();
        VOBind data = new VOBind();
        data.token = PrefUtil.getString("token");
        data.status = "wechat";
        data.wechat_real_name = nameInput.getText().toString().trim();
        // The trimmed name must have at least two characters. For example, "  A  " trims to "A",
        // length 1, so a toast is shown and no request is sent.
        if (data.wechat_real_name.length() < 2) {
            showToast("请输入正确的真实姓名");
            return;
        }
        request.datas = data;
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        NetworkManager.getInstance().request(ApiEndpoint.BIND_WECHAT, requestString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBindResult((VOBase) response);
            }

            private void handleBindResult(VOBase response) {
                try {
                    // result_code is compared as the string "200". Any exception here, such as a
                    // missing code, is caught and printed, and the screen stays open.
                    if (response.result_code.equals("200")) {
                        showToast(response.result_message);
                        // RESULT_OK tells the screen that started this one for a result that the
                        // bind succeeded.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button_ok) {
            submitBind();
        }
    }

}
