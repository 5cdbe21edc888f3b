/*
 * onCreate sends one request through loadQrCode and fills four views from the reply. Nothing is
 * cached, so every opening fetches again. Failures only show a toast and leave the title and
 * images empty. Each image goes through its own GlideUtils load from the application context.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOShouTu;
import com.zallato.jucai.network.ApiClient;
import com.zallato.jucai.network.ApiUrls;
import com.zallato.jucai.util.PrefUtil;

/**
 * Recruiting QR code: GET_SHOUTU_INFO with status "qrcode" answers a VOShouTu whose title, poster
 * image, portrait and QR code image are shown.
 */
public class Activity_ShouTu_QrCode extends BaseActivity {

    TextView qrTitleText;
    ImageView posterImage, portraitImage, qrCodeImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoutu_qrcode);
        super.initBackButton();
        titleView.setText("收徒二维码");
        qrTitleText = findViewById(R.id.tv_qrcode_title);
        posterImage = findViewById(R.id.iv_poster);
        portraitImage = findViewById(R.id.iv_portrait);
        qrCodeImage = findViewById(R.id.iv_qrcode);
        loadQrCode();
    }

    private void loadQrCode() {
        VOBaseRequest request = new VOBaseRequest();
        // The same VOShouTu class is the request body, carrying token and status, and also the
        // type the reply is read into.
        VOShouTu data = new VOShouTu();
        data.token = PrefUtil.getString("token");
        data.status = "qrcode";
        request.datas = data;
        ApiClient.getInstance().post(ApiUrls.GET_SHOUTU_INFO, new Gson().toJson(request), new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                // On a non-200 code the server's result_message is shown and the views stay empty.
                if (!"200".equals(response.result_code)) {
                    showToast(response.result_message);
                    return;
                }
                Gson gson = new Gson();
                // The reply data is serialised back to JSON and read as a VOShouTu, so field names
                // must match the server's keys, such as QR_code.
                VOShouTu shouTu = gson.fromJson(gson.toJson(response.data), VOShouTu.class);
                qrTitleText.setText(shouTu.title);
                // The three images load independently, so one failing does not stop the others.
                GlideUtils.with(getApplicationContext()).load(shouTu.image).into(posterImage);
                GlideUtils.with(getApplicationContext()).load(shouTu.portrait).into(portraitImage);
                GlideUtils.with(getApplicationContext()).load(shouTu.QR_code).into(qrCodeImage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show the text of Volley's error message.
                showToast(error.getLocalizedMessage());
            }
        });
    }
}
