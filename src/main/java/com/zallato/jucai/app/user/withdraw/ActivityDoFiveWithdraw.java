/*
 * Shows the user's current withdrawal account and balance, and submits a fixed withdrawal of 5.
 * Tapping the method row opens BindWithdrawActivity in select mode. Each time this screen resumes,
 * loadDetail fetches the detail again, and showDetail fills the icon, account text and balance
 * from the shared detail field. The withdraw button posts the fixed amount. On success it shows a
 * dialog and opens the withdrawal record; on failure it shows the server message in a dialog.
 */
package com.zallato.jucai.app.user.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.vo.withdraw.WithDrawDetailVo;

import java.util.HashMap;

public class ActivityDoFiveWithdraw extends BaseAc {
    private ImageView methodIcon;
    private TextView moneyText;
    private TextView titleText;
    private TextView subtitleText;

    @Override
    public void initView() {
        findView(R.id.img_back).setOnClickListener(this::onBackClick);
        LinearLayout methodLayout = findView(R.id.withdraw_method_layout);

        methodIcon = findView(R.id.withdraw_method_icon);
        moneyText = findView(R.id.tv_yee);
        titleText = findView(R.id.tv_title);
        subtitleText = findView(R.id.tv_subtitle);
        methodLayout.setOnClickListener(methodClickListener);
        findView(R.id.button_tixian).setOnClickListener(withdrawClickListener);
        // Tapping the outer container closes the screen, just like the back button.
        findView(R.id.ll_tixian).setOnClickListener(this::onContainerClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onContainerClick(View view) {
        finish();
    }

    private final View.OnClickListener withdrawClickListener = v -> {
        onWithdrawClick(v);
    };

    private final View.OnClickListener methodClickListener = this::onMethodClick;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets an account chosen in BindWithdrawActivity show up when
        // the user comes back.
        loadDetail();
    }

    private void onWithdrawClick(View v) {
        submitWithdraw();
    }


    private void onMethodClick(View v) {
        Bundle bundle = new Bundle();
        // A non-empty action switches BindWithdrawActivity into select mode, where tapping a bound
        // account sets it as the withdrawal method and closes that screen.
        bundle.putString("action", "select");
        openActivity(BindWithdrawActivity.class, bundle);
    }

    /**
     * Null until the first detail request succeeds; showDetail reads it only from that callback.
     */
    WithDrawDetailVo detail;

    private void loadDetail() {
        HttpClient.getWithdrawDetail(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // Re-serialises the response data and parses it into the typed detail object.
                detail = gson.fromJson(
                        gson.toJson(response.getData()),
                        WithDrawDetailVo.class
                );
                showDetail();
            }
        });
    }

    private void showDetail() {
        // Only a type equal to "wechat", ignoring case, gets the WeChat icon; an empty type or any
        // other type falls back to the Alipay icon.
        if ("wechat".equalsIgnoreCase(detail.getType())) {
            methodIcon.setImageResource(R.drawable.wechat);
        } else {
            methodIcon.setImageResource(R.drawable.alipay);
        }
        // An empty or null type means no account is set, so the title prompts the user to pick one
        // and the subtitle is hidden.
        if (TextUtils.isEmpty(detail.getType())) {
            titleText.setText("选择提现方式");
            subtitleText.setVisibility(View.GONE);
        } else {
            titleText.setText(detail.getAccount_name());
            subtitleText.setText(detail.getAccount());
            subtitleText.setVisibility(View.VISIBLE);
        }
        moneyText.setText(detail.getMoney() + "");
    }

    private void submitWithdraw() {
        HashMap<String, Object> params = new HashMap<>();
        // The amount is always "5", whatever balance is shown.
        params.put("money", "5");
        params.put("status", "extract");
        HttpClient.submitWithdraw(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                DialogUtil.showDialog(ActivityDoFiveWithdraw.this.activity, "", "");
                openActivity(WithdrawRecordActivity.class);
            }

            @Override
            public void onFail(int code, String message) {
                // Base failure handling runs first, then the server message is shown.
                super.onFail(code, message);
                DialogUtil.showDialog(ActivityDoFiveWithdraw.this.activity, "", message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_do_withdraw_five_layout;
    }

    @Override
    public void initData() {

    }
}
