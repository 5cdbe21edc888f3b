/*
 * Handles the replies WeChat sends back to the app. Every reply ends with this activity finishing,
 * but only an authorization reply leads to a login request. onCreate and onNewIntent hand the
 * intent to the SDK, which calls onResp. onResp picks the login path once, from
 * SignUtil.newScreenWaiting(), so the failure event and the success event go to the same kind of
 * waiting screen. Both login paths finish the activity inside their network callbacks, so it stays
 * open until the server answers.
 */
package com.zallato.jucai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.activity.MobileLoginActivity;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.bind.BindMobileActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOLoginRequest;
import com.zallato.jucai.model.VOWechat;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.vo.user.WechatVo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调页. 授权成功后用 code 登录: 有新版页面在等 EventBus 事件时走新版登录 (SignUtil.login 存会话,
 * 发 login_success; 没绑手机时转 BindMobileActivity), 否则走旧版登录 (同一会话, 发广播
 * com.zhai.broadcast 的 wechat_login_success=true 后回到主页; 没绑手机时转 MobileLoginActivity).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, AppConstants.WECHAT_APP_ID, false);
        // handleIntent returns false when the intent carries no WeChat message, so an activity
        // started any other way closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the starting intent lets later getIntent() calls see this reply.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // This is read before the branches. A refused or failed auth posts login_failed only when
        // an EventBus screen is waiting, and the old path shows nothing on refusal.
        boolean newSession = SignUtil.newScreenWaiting();
        // Any reply other than authorization just closes the screen.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (newSession) {
                EventBus.getDefault().post(new EventMessage(EventType.login_failed.getType()));
            }
            finish();
        } else if (newSession) {
            // Only auth replies reach this branch, which is why the cast to SendAuth.Resp is made
            // here.
            login(((SendAuth.Resp) resp).code);
        } else {
            oldLogin(((SendAuth.Resp) resp).code);
        }
    }

    private void login(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpClient.wechatLogin(params, new ApiCallback(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The untyped data is written back to JSON and parsed again to get a WechatVo. A
                // field missing from the reply leaves its getter null.
                WechatVo vo = gson.fromJson(gson.toJson(response.getData()), WechatVo.class);
                // An empty or missing uid means the WeChat account has no app user yet. The token
                // goes to BindMobileActivity, and no session or event is stored.
                if (TextUtils.isEmpty(vo.getUid())) {
                    startActivity(new Intent(WXEntryActivity.this, BindMobileActivity.class).putExtra("token", vo.getToken()));
                } else {
                    SignUtil.login(vo.getToken(), vo.getUid());
                    EventBus.getDefault().post(new EventMessage(EventType.login_success.getType()));
                }
                // Finishing after either branch closes this screen behind the one that was just
                // started.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                MyApp.showToast(msg);
                // A failed request always posts login_failed, even though a refused auth on this
                // path posts it only when a screen is waiting.
                EventBus.getDefault().post(new EventMessage(EventType.login_failed.getType()));
                finish();
            }
        });
    }

    private void oldLogin(String code) {
        VOLoginRequest vo = new VOLoginRequest();
        vo.login_type = "wechat";
        vo.access_token = code;
        VOBaseRequest<VOLoginRequest> request = new VOBaseRequest<>();
        request.datas = vo;
        // The code travels as access_token inside a datas wrapper, serialized by Gson as the
        // request body.
        NetworkManager.getInstance().request(ApiEndpoint.LOGIN_WITH_MOBILE, new Gson().toJson(request), response -> {
            // Only result_code "200" counts as success. A null response closes the screen without
            // a message.
            if (response != null && "200".equals(response.result_code)) {
                Gson gson = new Gson();
                VOWechat wechat = gson.fromJson(gson.toJson(response.data), VOWechat.class);
                // A binding of "1" means the account has a phone, so the session is stored and the
                // main screen opened. Any other value passes the whole VOWechat to
                // MobileLoginActivity for phone binding.
                if ("1".equals(wechat.binding)) {
                    SignUtil.login(wechat.token, wechat.uid);
                    sendBroadcast(new Intent("com.zhai.broadcast").putExtra("wechat_login_success", "true"));
                    BaseApplication.getInstance().openMainActivity();
                } else {
                    startActivity(new Intent(this, MobileLoginActivity.class).putExtra("wechat", wechat));
                }
            } else if (response != null) {
                MyApp.showToast(response.result_message);
            }
            // This runs for every reply outcome, including a null response.
            finish();
        }, error -> {
            // Transport errors show one fixed message instead of the server's.
            MyApp.showToast(AppConstants.NETWORK_ERROR_MSG);
            finish();
        });
    }
}
