/*
 * Lists the WeChat and Alipay withdrawal accounts in one of two modes, chosen by the "action"
 * extra. With no action it manages bindings: each row's right label reflects whether the account
 * is bound, and taps open the bind or unbind screens. With an action, as sent by the withdraw
 * screens, tapping a bound account marks it, posts its type through bindAccount and closes the
 * screen on success. Each resume reloads the accounts into the styles field, which showStyles and
 * onClick both read.
 */
package com.zallato.jucai.app.user.withdraw;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.bind.BindAlipayActivity;
import com.zallato.jucai.app.user.bind.BindWechatActivity;
import com.zallato.jucai.app.user.unbind.UnBindAlipayActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.withdraw.WithdrawStylesVo;

import java.util.HashMap;

public class BindWithdrawActivity extends BaseAc implements View.OnClickListener {
    /**
     * Empty means manage mode; any non-empty value means select mode.
     */
    private String actionType = "";
    private TextView wechatTitle;
    private TextView wechatSubtitle;
    private ImageView wechatCheck;
    private TextView wechatRight;
    private TextView alipayTitle;
    private TextView alipaySubtitle;
    private ImageView alipayCheck;
    private TextView alipayRight;
    private WithdrawStylesVo styles;

    @Override
    public void initView() {
        try {
            // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats
            // null as empty, so a missing extra also means manage mode.
            actionType = getIntent().getStringExtra("action");
        } catch (Exception e) {
            actionType = "";
        }

        findView(R.id.img_back).setOnClickListener(this);

        ( (TextView) findView(R.id.action_title)).setText(R.string.withdraw_style);
        findView(R.id.wechat_layout).setOnClickListener(this);

        wechatTitle = findView(R.id.wechat_title);
        wechatSubtitle = findView(R.id.wechat_subtitle);
        wechatCheck = findView(R.id.wechat_check);
        wechatRight = findView(R.id.wechat_right);

        findView(R.id.alipay_layout).setOnClickListener(this);
        alipayTitle = findView(R.id.alipay_title);
        alipaySubtitle = findView(R.id.alipay_subtitle);
        alipayCheck = findView(R.id.alipay_check);
        alipayRight = findView(R.id.alipay_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that returning from a bind or unbind screen shows the new
        // state.
        loadStyles();
    }

    private void loadStyles() {
        HttpClient.getBindStyles(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                styles = gson.fromJson(gson.toJson(response.getData()), WithdrawStylesVo.class);
                showStyles();
            }
        });
    }

    private void showStyles() {
        // The response must contain both the wechat and the alipay objects, since both are read
        // here without checks.
        wechatTitle.setText(styles.getWechat().getReal_name());
        wechatSubtitle.setText(styles.getWechat().getAccount());
        // In manage mode the check is hidden and the label always shows, in the tips colour when
        // the account is bound and the accent colour when it is not.
        if (TextUtils.isEmpty(actionType)) {
            wechatCheck.setVisibility(View.GONE);
            wechatRight.setVisibility(View.VISIBLE);
            if ("1".equals(styles.getWechat().getBind())) {
                wechatRight.setTextColor(getResources().getColor(R.color.tips));
                wechatRight.setText("");
            } else {
                wechatRight.setTextColor(getResources().getColor(R.color.colorAccent));
                wechatRight.setText("");
            }
        } else {
            // In select mode the label appears only for an unbound account.
            if (!"1".equals(styles.getWechat().getBind())) {
                wechatRight.setVisibility(View.VISIBLE);
                wechatRight.setTextColor(getResources().getColor(R.color.colorAccent));
                wechatRight.setText("");
            } else {
                wechatRight.setVisibility(View.GONE);
            }

            // Only a payment_type of "1" shows the check.
            if ("1".equals(styles.getWechat().getPayment_type())) {
                wechatCheck.setVisibility(View.VISIBLE);
            }
        }

        // The Alipay row follows the same rules as the WeChat row above.
        alipayTitle.setText(styles.getAlipay().getReal_name());
        alipaySubtitle.setText(styles.getAlipay().getAccount());
        if (TextUtils.isEmpty(actionType)) {
            alipayCheck.setVisibility(View.GONE);
            alipayRight.setVisibility(View.VISIBLE);
            if ("1".equals(styles.getAlipay().getBind())) {
                alipayRight.setTextColor(getResources().getColor(R.color.tips));
                alipayRight.setText("");
            } else {
                alipayRight.setText("");
                alipayRight.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        } else {
            if (!"1".equals(styles.getAlipay().getBind())) {
                alipayRight.setVisibility(View.VISIBLE);
                alipayRight.setTextColor(getResources().getColor(R.color.colorAccent));
                alipayRight.setText("");
            } else {
                alipayRight.setVisibility(View.GONE);
            }
            if ("1".equals(styles.getAlipay().getPayment_type())) {
                alipayCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_withdraw;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.wechat_layout:
                // Taps are ignored until the accounts have loaded.
                if (styles == null || styles.getWechat() == null) {
                    return;
                }
                // In select mode a bound account is chosen as the withdrawal method instead of
                // opening a screen.
                if (!TextUtils.isEmpty(actionType) && "1".equals(styles.getWechat().getBind())) {
                    //select
                    bindAccount("wechat");
                    return;
                }
                // Reached in manage mode, or for an unbound account in select mode; the same bind
                // screen opens whether or not WeChat is already bound.
                openActivity(BindWechatActivity.class);
                break;
            case R.id.alipay_layout:
                if (styles == null || styles.getWechat() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(actionType) && "1".equals(styles.getAlipay().getBind())) {
                    //select
                    bindAccount("alipay");
                    return;
                }
                // A bound Alipay account opens the unbind screen, and an unbound one opens the
                // bind screen.
                if ("1".equals(styles.getAlipay().getBind())) {
                    openActivity(UnBindAlipayActivity.class);
                } else {
                    openActivity(BindAlipayActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the check mark to the chosen account before the request, so the choice shows at once.
     * The marks are not reverted if the request fails, and the screen closes only on success.
     */
    private void bindAccount(String type) {
        if (type.equals("wechat")) {
            if ("1".equals(styles.getWechat().getBind())) {
                wechatCheck.setVisibility(View.VISIBLE);
                alipayCheck.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(styles.getAlipay().getBind())) {
                alipayCheck.setVisibility(View.VISIBLE);
                wechatCheck.setVisibility(View.GONE);
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // type is "wechat" or "alipay", as passed from onClick.
        params.put("bind_type", type);
        HttpClient.postBindType(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // Closing returns to the caller, whose onResume reloads the withdrawal detail and
                // so shows the newly chosen account.
                BindWithdrawActivity.this.activity.finish();
            }
        });
    }
}
