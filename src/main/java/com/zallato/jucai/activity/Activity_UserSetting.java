/*
 * Settings screen that opens the profile editor, opens the about and protocol pages from URLs kept
 * in preferences, and logs out. Logout blanks the stored user id, portrait and both token entries,
 * then closes the screen. H5Activity treats an empty token as signed out and starts the login
 * screen.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.util.PrefUtil;

public class Activity_UserSetting extends BaseActivity implements View.OnClickListener {
    Button logoutButton;
    LinearLayout aboutLayout;
    LinearLayout protocolLayout;
    LinearLayout infoLayout;
    TextView versionText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_user_setting);
        super.initBackButton();

        titleView.setText("用户设置");
        infoLayout = findViewById(R.id.linearlayout_info);
        logoutButton = findViewById(R.id.button_logout);
        aboutLayout = findViewById(R.id.about);
        protocolLayout = findViewById(R.id.protocal);
        versionText = findViewById(R.id.version);

        aboutLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        // The version label is a fixed string, the same value H5Activity appends as its version
        // parameter.
        versionText.setText("2.1.0");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.linearlayout_info:
                openActivityByName(Activity_UserInfo.class.getName());
                break;
            case R.id.about:
                // The target is read from preferences at click time, so whatever value is stored
                // at that moment is opened.
                String aboutUsUrl = PrefUtil.get("about_us_url");
                BaseApplication.getInstance().openUri(aboutUsUrl);
                break;
            case R.id.protocal:
                String protocolUrl = PrefUtil.get("user_protocol_url");
                BaseApplication.getInstance().openUri(protocolUrl);
                break;
            case R.id.button_logout:
                // The keys are overwritten with empty strings rather than removed; readers such as
                // H5Activity's emptiness check treat an empty token as signed out.
                PrefUtil.put("user.uid", "");
                PrefUtil.put("user.portrait", "");
                PrefUtil.put("token", "");
                PrefUtil.put("userToken", "");
                finish();
                break;
        }
    }
}
