/*
 * Runs the cash-out screen: onResume loads the user's withdrawal details, updateDetailView paints
 * the balance, payout account and amount choices from them, and the user picks a preset amount,
 * the whole balance or a typed amount before submitting. The chosen amount lives in
 * selectedAmount, where -1 means the typed text is used. tixianDetail controls the first-time 5
 * option: when its history is "1" that option is greyed out and unclickable. A list screen opened
 * for a result supplies the payout account, and a one-yuan path sends a fixed amount and may open
 * a returned link. After a successful withdrawal the screen broadcasts a reload, opens the
 * withdrawal record and closes itself.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOTIXian;
import com.zallato.jucai.model.VOTiXianDetail;
import com.zallato.jucai.model.VOYiYuan;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zhaisoft.lib.updater.listener.OnViewClickListener;

/**
 * Acts as the shared click listener for the account row, the "all" link, the novice row and the
 * five preset amount views; the submit button and the one-yuan row get their own listeners in
 * initViews instead.
 */
public class Activity_TiXian extends BaseActivity implements View.OnClickListener {
    ImageView payIcon;
    ImageView secondaryIcon;
    TextView subtitleText;
    TextView titleText;
    /**
     * 0 until an amount is chosen, -1 while the typed amount in customAmountInput is to be used,
     * otherwise the chosen preset or the truncated whole balance; submitWithdraw reads it at click
     * time.
     */
    int selectedAmount = 0;

    LinearLayout tixianLayout;
    TextView balanceText;
    TextView allText;
    TextView amountOption5;
    TextView amountOption10;
    TextView amountOption20;
    TextView amountOption100;
    TextView amountOption200;
    Button submitButton;
    TextView firstTimeTag;
    EditText customAmountInput;
    RelativeLayout xinshouLayout;
    /**
     * Null until the first successful loadDetail response; the click handlers and the touch
     * listener check it before reading history or money.
     */
    VOTiXianDetail tixianDetail;

    LinearLayout oneYuanLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        super.initBackButton();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.onInit();
    }

    /**
     * Moves focus onto the title so the custom amount field loses it after a preset is chosen;
     * focusable-in-touch-mode has to be set first or the focus request is refused while the device
     * is in touch mode.
     */
    void focusTitle() {
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.requestFocus();
        titleText.requestFocusFromTouch();
    }

    private void initViews() {
        titleView.setText("提现");

        oneYuanLayout = findViewById(R.id.ll_yiyuantixian);
        ViewGroup.LayoutParams oneYuanLayoutParam = oneYuanLayout.getLayoutParams();
        // The row height scales with screen width, e.g. a 1080-pixel-wide screen gives 1080 ×
        // 0.20625 = 222.75, cast down to 222 pixels.
        oneYuanLayoutParam.height = (int) (getScreenWidth() * 0.20625f);
        oneYuanLayout.setLayoutParams(oneYuanLayoutParam);
        oneYuanLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                requestOneYuanWithdraw();
            }
        });

        firstTimeTag = findViewById(R.id.tixian_shouci);
        tixianLayout = findViewById(R.id.ll_tixian);
        customAmountInput = findViewById(R.id.et_other);
        submitButton = findViewById(R.id.button_tixian);
        submitButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                submitWithdraw();
            }
        });

        payIcon = findViewById(R.id.icon1);
        secondaryIcon = findViewById(R.id.icon2);
        titleText = findViewById(R.id.tv_title);
        // Called right after lookup so the typed-amount field does not hold focus when the screen
        // opens.
        focusTitle();
        subtitleText = findViewById(R.id.tv_subtitle);
        balanceText = findViewById(R.id.tv_yee);
        allText = findViewById(R.id.tv_all);
        tixianLayout.setOnClickListener(this);
        allText.setOnClickListener(this);

        // Tapping the novice row picks 5, with the same guards as the 5 option in onClick.
        xinshouLayout = findViewById(R.id.ll_xinshou);
        xinshouLayout.setOnClickListener(this);

        amountOption5 = findViewById(R.id.tv1);
        amountOption10 = findViewById(R.id.tv2);
        amountOption20 = findViewById(R.id.tv3);
        amountOption100 = findViewById(R.id.tv4);
        amountOption200 = findViewById(R.id.tv5);
        amountOption5.setOnClickListener(this);
        amountOption10.setOnClickListener(this);
        amountOption20.setOnClickListener(this);
        amountOption100.setOnClickListener(this);
        amountOption200.setOnClickListener(this);

        // Any touch on the typed-amount field clears every preset highlight and the first-time
        // tag, marks the field as selected and sets selectedAmount to -1 so submitWithdraw reads
        // the typed text. The 5 option is greyed again when history is "1", since the reset would
        // otherwise make it look available. Returning false lets the field still handle the touch,
        // so the cursor and keyboard behave as usual.
        customAmountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                amountOption5.setBackgroundResource(R.drawable.button_gray_border);
                amountOption10.setBackgroundResource(R.drawable.button_gray_border);
                amountOption20.setBackgroundResource(R.drawable.button_gray_border);
                amountOption100.setBackgroundResource(R.drawable.button_gray_border);
                amountOption200.setBackgroundResource(R.drawable.button_gray_border);
                amountOption5.setTextColor(getResources().getColor(R.color.tixian_font_color));
                amountOption10.setTextColor(getResources().getColor(R.color.tixian_font_color));
                amountOption20.setTextColor(getResources().getColor(R.color.tixian_font_color));
                amountOption100.setTextColor(getResources().getColor(R.color.tixian_font_color));
                amountOption200.setTextColor(getResources().getColor(R.color.tixian_font_color));
                firstTimeTag.setBackgroundResource(R.drawable.button_gray_shouci);

                customAmountInput.setBackgroundResource(R.drawable.button_red_border_select);
                if (tixianDetail != null) {
                    if (tixianDetail.history != null && tixianDetail.history.equals("1")) {
                        amountOption5.setBackgroundResource(R.drawable.button_shoutu_bg_div);
                        amountOption5.setTextColor(getResources().getColor(R.color.tixian_font_color));
                        amountOption5.setClickable(false);
                    }
                }
                selectedAmount = -1;
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }

    // 获取提现界面所需内容
    private void loadDetail() {
        // Status "default" asks the detail endpoint for screen data; submitWithdraw sends to the
        // same endpoint with status "extract" to make a withdrawal.
        VOBaseRequest baseRequest = new VOBaseRequest();
        VOTiXianDetail param = new VOTiXianDetail();
        param.token = PrefUtil.getString("token");
        param.status = "default";
        baseRequest.datas = param;
        String json = new Gson().toJson(baseRequest);

        NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_TIXIAN_DETAIL, json, new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                handleResponse(response);
            }

            public void handleResponse(VOBase response) {
                try {
                    if (response.result_code.equals("200")) {
                        // response.data arrives as a generic object, so it is serialized back to
                        // JSON and parsed again to get a typed VOTiXianDetail.
                        VOTiXianDetail detail = new Gson().fromJson(new Gson().toJson(response.data), VOTiXianDetail.class);
                        tixianDetail = detail;
                        // tixianDetail has to be set before this call, because updateDetailView
                        // reads it without a null check.
                        updateDetailView();
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception ex) {
                    // Any failure while reading the response, such as a missing result_code, is
                    // only printed and the screen keeps what it showed before.
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void updateDetailView() {
        // A history of "1" marks a user who has withdrawn before: the first-time 5 option is
        // disabled and 10 is preselected. Any other value, including null, preselects 5.
        if ("1".equals(tixianDetail.history)) {
            amountOption5.setBackgroundResource(R.drawable.button_shoutu_bg_div);
            amountOption5.setClickable(false);
            selectAmount(10);
        } else {
            selectAmount(5);
        }

        // Any type other than "wechat", including null, shows the zhifubao icon; the second icon
        // is hidden in both cases.
        if ("wechat".equalsIgnoreCase(tixianDetail.type)) {
            payIcon.setImageResource(R.drawable.weixin);
            secondaryIcon.setVisibility(View.GONE);
        } else {
            payIcon.setImageResource(R.drawable.zhifubao);
            secondaryIcon.setVisibility(View.GONE);
        }

        // 显示可提现的余额
        balanceText.setText("可用余额￥" + tixianDetail.money);

        // An empty type means no payout account is bound yet, so the row asks the user to choose
        // one and hides the subtitle and icon.
        if (TextUtils.isEmpty(tixianDetail.type)) {
            titleText.setText("选择提现方式");
            subtitleText.setVisibility(View.GONE);
            payIcon.setVisibility(View.GONE);
        } else {
            titleText.setText(tixianDetail.account_name);
            subtitleText.setText(tixianDetail.account);
            subtitleText.setVisibility(View.VISIBLE);
            payIcon.setVisibility(View.VISIBLE);
        }

        // display is compared directly, so novice_tx has to be present in every detail response;
        // "1" shows the one-yuan row, anything else hides it.
        if (tixianDetail.novice_tx.display.equals("1")) {
            oneYuanLayout.setVisibility(View.VISIBLE);
        } else {
            oneYuanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_tixian: // 选择提现方式
                // The list screen opens in select mode; its choice comes back through
                // onActivityResult with requestCode 1000.
                Intent intent = new Intent(this, Activity_TiXianList.class);
                Bundle bundle = new Bundle();
                bundle.putString("action", "select"); // 进行选择
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.tv_all: // 全部提现
                if (tixianDetail == null) {
                    return;
                }
                // The balance string is parsed as a float and truncated: "12.70" becomes 12, which
                // selectAmount writes into the typed field, while "10.50" becomes 10 and
                // highlights the 10 preset instead.
                selectAmount((int) Float.parseFloat(tixianDetail.money));
                break;
            case R.id.ll_xinshou:
                // Ignored until details load, and for users who have withdrawn before.
                if (tixianDetail == null || tixianDetail.history == null) {
                    return;
                }
                if (tixianDetail.history.equals("1")) {
                    return;
                }
                selectAmount(5);
                break;
            // This row and the submit button have their own listeners set in initViews, so nothing
            // is done for them here.
            case R.id.ll_yiyuantixian: // 一元提现
                break;
            case R.id.tv1: // 提现5元
                if (tixianDetail == null || tixianDetail.history == null) {
                    return;
                }
                if (tixianDetail.history.equals("1")) { // 判断提现状态，1表示非首次提现
                    return;
                }
                selectAmount(5);
                break;
            case R.id.tv2: // 提现10元
                selectAmount(10);
                break;
            case R.id.tv3: // 提现20元
                selectAmount(20);
                break;
            case R.id.tv4: // 提现100元
                selectAmount(100);
                break;
            case R.id.tv5: // 提现200元
                selectAmount(200);
                break;
            case R.id.button_tixian:
                break;
            default:
                break;
        }
    }

    //region 选择提现方式 ----------------------------------------------------------------------
    private final int requestCode = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the account picker is handled; its extras have to carry a
        // VOTIXian stored under the class's simple name.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            VOTIXian resultData = (VOTIXian) extras.getSerializable(VOTIXian.class.getSimpleName());
            showWithdrawAccount(resultData);
        }
    }

    /**
     * Shows the picked account at once. The icon is hidden, keeping its space, when the account is
     * empty, and the title uses real_name rather than the account_name that updateDetailView
     * shows.
     */
    private void showWithdrawAccount(VOTIXian data) {
        if (data.type.equalsIgnoreCase("wechat")) {
            payIcon.setImageResource(R.drawable.weixin);
            secondaryIcon.setVisibility(View.GONE);
        } else {
            payIcon.setImageResource(R.drawable.zhifubao);
            payIcon.setVisibility(View.VISIBLE);
            secondaryIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(data.account)) {
            payIcon.setVisibility(View.INVISIBLE);
        } else {
            payIcon.setVisibility(View.VISIBLE);
        }
        titleText.setText(data.real_name);
        titleText.setVisibility(View.VISIBLE);
        subtitleText.setText(data.account);
        subtitleText.setVisibility(View.VISIBLE);
    }
    //endregion

    //region 提现申请 ------------------------------------------------------------------------------

    /*
    * 一元提现
    */
    private void requestOneYuanWithdraw() {
        // Sends a fixed money of "1" with status "extract" to the one-yuan endpoint, showing a
        // progress dialog until the reply or the error arrives.
        VOBaseRequest request = new VOBaseRequest();
        VOTIXian param = new VOTIXian();
        String token = PrefUtil.getString("token");
        showProgress("正在请求一元提现，请耐心等待...");

        param.token = token;
        param.status = "extract";
        param.money = "1";
        request.datas = param;
        String json = new Gson().toJson(request);
        NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_YIYUANTIXIAN, json, new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                handleResponse(response);
            }

            public void handleResponse(VOBase response) {
                // The server message is shown before the data is parsed, whatever the result code
                // is.
                showToast(response.result_message);
                try {
                    VOYiYuan yiyuan = new Gson().fromJson(new Gson().toJson(response.data), VOYiYuan.class);
                    if (!TextUtils.isEmpty(yiyuan.click_url)) {
                        // After 3000 ms a "user.reload" broadcast is sent and the returned link is
                        // opened; no link means nothing further happens.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBroadcastExtra("user.reload", "true");
                                BaseApplication.getInstance().openUri(yiyuan.click_url);
                            }
                        }, 3000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try block so the progress dialog closes even when parsing
                // fails.
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showToast(AppConstants.NETWORK_ERROR_MSG);
            }
        });
    }

    private void submitWithdraw() {
        String money;
        Log.w("TiXianLog", "money=" + selectedAmount);
        // A selectedAmount of -1 means the typed text is sent; otherwise the stored number is
        // used, for example 20 becomes "20".
        if (selectedAmount == -1) {
            money = customAmountInput.getText().toString().trim();
        } else {
            money = String.valueOf(this.selectedAmount);
        }

        // Empty typed text becomes "0", so it falls into the below-1 check rather than the parse
        // error.
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }

        // Only whole numbers of at least 1 are sent: "0" shows the choose-an-amount toast, "12.5"
        // throws and shows the not-an-integer toast, and "20" passes.
        try {
            if (Integer.parseInt(money) < 1) {
                showToast("请选择提现的金额");
                return;
            }
        } catch (Exception ex) {
            showToast("提现的金额不是整数，请重新输入");
            return;
        }

        VOBaseRequest baseRequest = new VOBaseRequest();
        VOTIXian param = new VOTIXian();
        param.token = PrefUtil.getString("token");
        param.status = "extract";
        param.money = money;
        baseRequest.datas = param;
        String json = new Gson().toJson(baseRequest);

        // Same endpoint as loadDetail; the "extract" status set above makes this call a withdrawal
        // request.
        NetworkManager.getInstance().sendRequest(ApiEndpoint.GET_TIXIAN_DETAIL, json, new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                handleResponse(response);
            }

            public void handleResponse(VOBase response) {
                try {
                    if (response.result_code.equals("200")) {
                        showToast(response.result_message);
                        // After 800 ms the user-data reload is broadcast, the withdrawal record
                        // screen is opened, and this screen returns RESULT_OK and closes.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBroadcastExtra("user.reload", "true");
                                openActivityByName(WithdrawRecordActivity.class.getName());
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 800);
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the network error toast is shown; the chosen amount stays so the user can
                // submit again.
                showToast(AppConstants.NETWORK_ERROR_MSG);
            }
        });
    }
    //endregion

    //region 选择提现金额 ----------------------------------------------------------------------

    private void selectAmount(int amount) {
        // Every preset and the typed field are reset to the unselected look first, so only the
        // choice made in the switch below ends up highlighted.
        amountOption5.setBackgroundResource(R.drawable.button_gray_border);
        amountOption10.setBackgroundResource(R.drawable.button_gray_border);
        amountOption20.setBackgroundResource(R.drawable.button_gray_border);
        amountOption100.setBackgroundResource(R.drawable.button_gray_border);
        amountOption200.setBackgroundResource(R.drawable.button_gray_border);
        amountOption5.setTextColor(getResources().getColor(R.color.tixian_font_color));
        amountOption10.setTextColor(getResources().getColor(R.color.tixian_font_color));
        amountOption20.setTextColor(getResources().getColor(R.color.tixian_font_color));
        amountOption100.setTextColor(getResources().getColor(R.color.tixian_font_color));
        amountOption200.setTextColor(getResources().getColor(R.color.tixian_font_color));
        customAmountInput.setBackgroundResource(R.drawable.button_gray_border);
        // Each of the five presets highlights its own view, clears the typed field and moves focus
        // to the title. Any other amount, such as a truncated whole balance, is written into the
        // typed field and highlighted there, and selectedAmount keeps that number rather than -1.
        switch (amount) {
            case 5:
                amountOption5.setBackgroundResource(R.drawable.button_red_border_select);
                amountOption5.setTextColor(getResources().getColor(R.color.colorAccent));
                // The first-time tag lights up together with the 5 option.
                firstTimeTag.setBackgroundResource(R.drawable.button_red_shouci);
                customAmountInput.setText("");
                focusTitle();
                this.selectedAmount = amount;
                break;
            case 10:
                amountOption10.setBackgroundResource(R.drawable.button_red_border_select);
                amountOption10.setTextColor(getResources().getColor(R.color.colorAccent));
                customAmountInput.setText("");
                focusTitle();
                this.selectedAmount = amount;
                break;
            case 20:
                amountOption20.setBackgroundResource(R.drawable.button_red_border_select);
                amountOption20.setTextColor(getResources().getColor(R.color.colorAccent));
                customAmountInput.setText("");
                focusTitle();
                this.selectedAmount = amount;
                break;
            case 100:
                amountOption100.setBackgroundResource(R.drawable.button_red_border_select);
                amountOption100.setTextColor(getResources().getColor(R.color.colorAccent));
                customAmountInput.setText("");
                focusTitle();
                this.selectedAmount = amount;
                break;
            case 200:
                amountOption200.setBackgroundResource(R.drawable.button_red_border_select);
                amountOption200.setTextColor(getResources().getColor(R.color.colorAccent));
                customAmountInput.setText("");
                focusTitle();
                this.selectedAmount = amount;
                break;
            default:
                customAmountInput.setBackgroundResource(R.drawable.button_red_border_select);
                customAmountInput.setTextColor(getResources().getColor(R.color.colorAccent));
                customAmountInput.setText(String.valueOf(amount));
                this.selectedAmount = amount;
                break;
        }

        // For repeat withdrawers (history "1") the 5 option is greyed and made unclickable again
        // after the reset above, and a requested 5 is shown in the typed field instead. Whenever
        // history is known, the first-time tag is red only when 5 is the amount.
        if (tixianDetail != null) {
            if (tixianDetail.history != null) {
                // 判断提现状态，1表示非首次提现
                if (tixianDetail.history.equals("1")) {
                    amountOption5.setBackgroundResource(R.drawable.button_shoutu_bg_div);
                    amountOption5.setClickable(false);
                    if (amount == 5) {
                        customAmountInput.setBackgroundResource(R.drawable.button_red_border_select);
                        customAmountInput.setText(String.valueOf(amount));
                    }
                }
                firstTimeTag.setBackgroundResource(R.drawable.button_gray_shouci);
                if (amount == 5) {
                    firstTimeTag.setBackgroundResource(R.drawable.button_red_shouci);
                }
            }
        }
    }
    //endregion
}
