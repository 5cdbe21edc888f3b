/*
 * Fills one layout in two modes chosen in onCreate. Both the image tap and the go button go
 * through onClick to the same clickUrl. In notice mode the text arrives asynchronously, so until
 * the reply clickUrl stays null and a tap only closes the page.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.model.VOAds2;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPopup;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;

/**
 * Popup page over the tab screen. With the Serializable "VOPopup" (task_popup / sign_popup) it shows
 * the popup's image, whose tap opens click_url; without it, the notice from ApiEndpoint.ADS: title,
 * HTML content and a button named btm_name that opens url. An empty notice closes the page.
 */
public class Activity_Ads extends BaseActivity {

    ImageView popupImage;
    TextView titleText, contentText, goButton;
    /**
     * Whichever mode runs sets this. When it is null or empty, a tap closes the page without
     * opening anything.
     */
    String clickUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        popupImage = findViewById(R.id.iv_popup);
        titleText = findViewById(R.id.title);
        contentText = findViewById(R.id.content);
        goButton = findViewById(R.id.button_go);
        // Listeners are set before the mode is known; views that get hidden never receive taps.
        popupImage.setOnClickListener(this);
        goButton.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // The extra's key is the class's simple name, "VOPopup". Having no extras at all counts
        // the same as having no popup.
        VOPopup popup = extras == null ? null : (VOPopup) extras.getSerializable(VOPopup.class.getSimpleName());
        if (popup != null) {
            clickUrl = popup.click_url;
            titleText.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            goButton.setVisibility(View.GONE);
            // Popup mode sends no request.
            GlideUtils.with(getApplicationContext()).load(popup.image_url).into(popupImage);
        } else {
            popupImage.setVisibility(View.GONE);
            loadNotice();
        }
    }

    private void loadNotice() {
        VOBaseRequest request = new VOBaseRequest();
        VOToken data = new VOToken();
        // The request body is a VOBaseRequest whose datas is a VOToken holding the stored token.
        data.token = PrefUtil.getString("token");
        request.datas = data;
        NetworkManager.getInstance().request(ApiEndpoint.ADS, new Gson().toJson(request), new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                Gson gson = new Gson();
                // Only result_code "200" is parsed. Any other code leaves notice null, so the page
                // closes without a message.
                VOAds2 notice = "200".equals(response.result_code) ? gson.fromJson(gson.toJson(response.data), VOAds2.class) : null;
                if (notice == null || TextUtils.isEmpty(notice.content)) {
                    finish();
                    return;
                }
                titleText.setText(notice.title);
                // The content is rendered as HTML through Html.fromHtml, while the title is set as
                // plain text.
                contentText.setText(Html.fromHtml(notice.content));
                clickUrl = notice.url;
                // Without a button name the go button is hidden. The notice url is then stored but
                // cannot be reached, because the image view is hidden too.
                if (TextUtils.isEmpty(notice.btm_name)) {
                    goButton.setVisibility(View.GONE);
                } else {
                    goButton.setText(notice.btm_name);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also close the page without a message.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_popup || id == R.id.button_go) {
            if (!TextUtils.isEmpty(clickUrl)) {
                // The link goes to BaseApplication.openUri, not to BrowserUtils.openUrl.
                BaseApplication.getInstance().openUri(clickUrl);
            }
            // The page closes after any tap on the image or the go button, whether or not a link
            // opened.
            finish();
        } else if (id == R.id.button_ok) {
            finish();
        }
    }
}
