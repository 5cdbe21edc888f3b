/*
 * Main withdrawal screen: lets the user pick an amount from a server-supplied grid and submit it
 * to the chosen account. initData fetches the amount list into dislikes and preselects the first
 * amount. Each resume fetches the account detail for the header, the balance and the entry to the
 * 5 task screen. Item taps update selectedMoney and the single selected flag together. Submit
 * posts selectedMoney; on success it shows a dialog and opens the record screen, and on failure it
 * shows a dialog with the server message.
 */
package com.zallato.jucai.app.user.withdraw;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.withdraw.adapter.WithdrawItemAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.vo.dislike.DislikeVo;
import com.zallato.jucai.vo.withdraw.WithDrawDetailVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WithdrawActivity extends BaseAc implements View.OnClickListener {

    private RelativeLayout fiveTaskContainer;
    private ImageView headIcon;
    private TextView realNameText;
    private TextView accountText;
    private RecyclerView recyclerView;
    private WithdrawItemAdapter itemAdapter;
    /**
     * Each entry's reason holds an amount string, and its select flag drives the highlight in the
     * grid.
     */
    private ArrayList<DislikeVo> dislikes = new ArrayList<>();
    /**
     * Empty until the amounts load, so a submit before then sends an empty amount.
     */
    private String selectedMoney = "";
    private LinearLayout waysLayout;
    private TextView moneyText;

    @Override
    public void initView() {
        ((TextView) findView(R.id.action_title)).setText(R.string.withdraw);
        findView(R.id.img_back).setOnClickListener(this);
        fiveTaskContainer = findView(R.id.withdraw_five_container);
        fiveTaskContainer.setOnClickListener(this);
        headIcon = findView(R.id.select_pay_icon_head);
        realNameText = findView(R.id.user_real_name);
        accountText = findView(R.id.user_account);
        waysLayout = findView(R.id.withdraw_ways_layout);
        waysLayout.setOnClickListener(this);

        moneyText = findView(R.id.money);

        recyclerView = findView(R.id.recycle_view);
        // Three amounts per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        itemAdapter = new WithdrawItemAdapter(activity, dislikes);
        itemAdapter.setOnRyClickListener(itemClickListener);
        recyclerView.setAdapter(itemAdapter);

        findView(R.id.submit).setOnClickListener(this);
    }

    private OnItemClickListener<DislikeVo> itemClickListener = (view, vo, index) -> {
        // selectedMoney and the select flags are set together here, so the highlighted cell and
        // the submitted amount stay the same.
        selectedMoney = vo.getReason();
        selectDislike(index);
    };

    /**
     * Leaves exactly one entry selected when index is in range; an out-of-range index, such as 0
     * on an empty list, clears every flag without error.
     */
    private void selectDislike(final int index) {
        for (int i = 0; i < dislikes.size(); i++) {
            if (i == index) {
                dislikes.get(i).setSelect(true);
            } else {
                dislikes.get(i).setSelect(false);
            }
        }
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that an account picked in BindWithdrawActivity appears on
        // return.
        loadWithdrawInfo();
    }

    public void loadWithdrawInfo() {
        HttpClient.getWithdrawDetail(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                WithDrawDetailVo vo = gson.fromJson(gson.toJson(response.getData()), WithDrawDetailVo.class);
                showWithdrawInfo(vo);
            }
        });
    }

    @Override
    public void initData() {
        HttpClient.getWithdrawAmounts(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // TypeToken carries the generic List<String> type, which a plain class literal
                // cannot.
                List<String> reasons = gson.fromJson(gson.toJson(response.getData()),
                        new TypeToken<List<String>>() {
                        }.getType());
                // Amounts are appended without clearing the list first.
                for (String reason : reasons) {
                    dislikes.add(new DislikeVo(reason, false));
                }
                // For amounts "10", "20" and "50", this preselects "10" and highlights the first
                // cell.
                if (!dislikes.isEmpty()) selectedMoney = dislikes.get(0).getReason();
                // Also runs on an empty list, where it changes no flags but still notifies the
                // adapter.
                selectDislike(0);
            }
        });
    }

    private void showWithdrawInfo(WithDrawDetailVo vo) {
        // Only "wechat", ignoring case, gets the WeChat icon; other types get the Alipay icon,
        // which is hidden below when the type is empty.
        if ("wechat".equalsIgnoreCase(vo.getType())) {
            headIcon.setImageResource(R.drawable.circle_wechat);
        } else {
            headIcon.setImageResource(R.drawable.alipay);
        }
        moneyText.setText(vo.getMoney());
        // An empty or null type means no account is set, so the user is prompted to pick one and
        // the account line and icon are hidden.
        if (TextUtils.isEmpty(vo.getType())) {
            realNameText.setText("选择提现方式");
            accountText.setVisibility(View.GONE);
            headIcon.setVisibility(View.GONE);
        } else {
            realNameText.setText(vo.getAccount_name());
            accountText.setText(vo.getAccount());
            accountText.setVisibility(View.VISIBLE);
            headIcon.setVisibility(View.VISIBLE);
        }
        // novice_tx must be present; only a display value of "1" shows the entry to the 5 task
        // screen.
        if ("1".equals(vo.getNovice_tx().getDisplay())) {
            fiveTaskContainer.setVisibility(View.VISIBLE);
        } else {
            fiveTaskContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_do_withdraw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_five_container:
                openActivity(ActivityWithdrawFiveTask.class);
                break;
            case R.id.withdraw_ways_layout:
                Bundle bundle = new Bundle();
                // Opens the account list in select mode, so picking a bound account returns here
                // with it set.
                bundle.putString("action", "select");
                openActivity(BindWithdrawActivity.class, bundle);
                break;
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.submit:
                submitWithdraw();
                break;
            default:
                break;
        }
    }

    private void submitWithdraw() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("money", selectedMoney);
        HttpClient.submitWithdraw(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // The dialog gets the submitted amount; on success the message is empty, and on
                // failure it carries the server message.
                DialogUtil.showDialog(WithdrawActivity.this.activity, selectedMoney, "");
                openActivity(WithdrawRecordActivity.class);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                DialogUtil.showDialog(WithdrawActivity.this.activity, selectedMoney, message);
            }
        });
    }
}
