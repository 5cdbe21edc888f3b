/*
 * Sends the ID typed in as tj_id, together with the stored token, to the bind-teacher endpoint.
 * Tapping the bind button checks that the input is not blank before building the JSON request. On
 * result code "200" it shows the server message, calls sendBroadcastExtra with "user.reload" and
 * "true", and closes. Other codes show the server message and keep the screen open.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOShiFu;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;

public class Activity_MyTeacher extends BaseActivity implements View.OnClickListener {


    EditText teacherIdInput;
    Button bindButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher);
        super.initBackButton();
        initViews();
    }

    private void initViews() {
        bindButton = findViewById(R.id.button_bind);
        bindButton.setOnClickListener(this);
        teacherIdInput = findViewById(R.id.editText_teacher_id);
        titleView.setText("绑定师徒关系");
    }

    private void bindTeacher() {
        // Input that is only whitespace trims to an empty string and is rejected with a toast
        // before any request is built.
        if (teacherIdInput.getText().toString().trim().length() < 0x01) {
            showToast("请输入师傅ID");
            return;
        }
        VOBaseRequest request = new VOBaseRequest();
        VOShiFu data = new VOShiFu();
        data.token = PrefUtil.getString("token");
        data.tj_id = teacherIdInput.getText().toString().trim();
        request.datas = data;
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        NetworkManager.getInstance().request(ApiEndpoint.BIND_TEACHER, requestString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBindResult((VOBase) response);
            }

            private void handleBindResult(VOBase response) {
                try {
                    if (response.result_code.equals("200")) {
                        showToast(response.result_message);
                        // The broadcast is sent before finish(), while the activity is still
                        // running.
                        sendBroadcastExtra("user.reload", "true");
                        finish();
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception e) {
                    // An exception while reading the response, such as a missing result_code, ends
                    // in the same binding-failed toast as a network error.
                    e.printStackTrace();
                    showToast("绑定失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("绑定失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button_bind) {
            bindTeacher();
        }
    }
}
