/*
 * Runs the WeChat login screen. The login button sends a SendAuth request through the WeChat SDK,
 * and the help row opens a QQ customer-service chat using the key that WelcomeActivity stored from
 * the server config. The screen closes itself when a broadcast on BaseActivity's shared action
 * arrives with wechat_login_success set to "true". The receiver is registered in onCreate and
 * unregistered in onDestroy, so those two steps must stay paired.
 */
package com.zallato.jucai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.manager.SessionManager;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.widget.DrawableLeftCenterButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout problemLayout;


    private IWXAPI wxApi;
    DrawableLeftCenterButton loginButton;
    /**
     * Null until registerWechatReceiver runs, which is why unregisterWechatReceiver checks it
     * first.
     */
    BroadcastReceiver wechatReceiver;
    private static final String CLASS_NAME = "com.zallato.jucai.activity.WechatLoginActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView because it looks up views in the layout. backButton and
        // titleView, used just below, are only set by this call.
        super.initBackButton();
        loginButton = findViewById(R.id.button_login);
        problemLayout = findViewById(R.id.ll_problem);
        loginButton.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("微信登录");

        // Must run before any click can reach sendLoginRequest, which uses wxApi without a null
        // check.
        createWxApi();

        registerWechatReceiver();


    }

    private void registerWechatReceiver() {
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // getExtras() returns null for a broadcast with no extras, and getString
                    // returns null for a missing key. Either failure is caught below and leaves
                    // the screen open, as does any value other than "true".
                    String wechatSuccess = intent.getExtras().getString("wechat_login_success");

                    if (wechatSuccess.equals("true")) {
                        WechatLoginActivity.this.finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        // The action must match the one BaseActivity.sendBroadcastExtra uses, so
        // sendBroadcastExtra("wechat_login_success", "true") from any screen closes this one.
        registerReceiver(wechatReceiver, new IntentFilter("com.zhai.broadcast"));
    }

    private void unregisterWechatReceiver() {
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the receiver from outliving the activity it finishes.
        unregisterWechatReceiver();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login: {
                sendLoginRequest();
                break;
            }

            case R.id.ll_problem: {
                // The key is only present after WelcomeActivity has had a successful config load.
                String key = PrefUtil.get("key_qq_kefu_key");
                openQqService(key);

                break;
            }
        }
        // The superclass handles the back-button id, so this switch only covers the two
        // screen-specific ids.
        super.onClick(v);
    }


    void createWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    }

    void sendLoginRequest() {
        // Without the WeChat app the request cannot be delivered, so the user only gets a toast
        // and the session is left untouched.
        if (!wxApi.isWXAppInstalled()) {
            showToast("您手机上未检测到微信，请去安卓应用市场下载安装微信!");
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);

        // The session is cleared right after the request is sent, before any login result comes
        // back.
        SessionManager.clear();
    }


    void openQqService(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToast("请先安装QQ");
        }
    }


}
