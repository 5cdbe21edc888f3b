/*
 * Shows progress toward the 5 withdrawal task and the list of tasks that count toward it. initData
 * fetches the task info into taskInfo. refreshState then styles the withdraw button by state and
 * fills the progress bar and the remaining count. The task list is rebuilt with a blank
 * placeholder at index 0 for the header, which shows the closing date. Tapping a task opens its
 * click URL through the app router. The withdraw button opens ActivityDoFiveWithdraw only once
 * taskInfo is loaded and its state is "1".
 */
package com.zallato.jucai.app.user.withdraw;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.withdraw.adapter.WithdrawFiveTaskAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.withdraw.FiveWithdrawTaskItemVo;
import com.zallato.jucai.vo.withdraw.FiveWithdrawTaskVo;

import java.util.ArrayList;
import java.util.List;

public class ActivityWithdrawFiveTask extends BaseAc {
    /**
     * Backs the adapter; initData rebuilds it and then notifies the adapter.
     */
    private ArrayList<FiveWithdrawTaskItemVo> items = new ArrayList<>();
    private WithdrawFiveTaskAdapter adapter;
    private TextView doWithdrawText;
    private FrameLayout btnContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    private FiveWithdrawTaskVo taskInfo;

    @Override
    public void initView() {
        ( (TextView) findView(R.id.action_title) ).setText("");
        RecyclerView rv = findView(R.id.five_withdraw_task_ry);
        // One span with vertical orientation makes a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        adapter = new WithdrawFiveTaskAdapter(activity, items);
        adapter.setOnItemClickListener(itemClickListener);
        rv.setAdapter(adapter);
        btnContainer = findView(R.id.do_withdraw_btn_container);
        btnContainer.setOnClickListener(withdrawClickListener);
        doWithdrawText = findView(R.id.do_withdraw_btn);
        progressBar = findView(R.id.withdraw_progress);
        progressText = findView(R.id.progress_overplus);

        findView(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private final View.OnClickListener withdrawClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before the task info arrives, or with an empty state, do nothing; states other
            // than "1" are ignored too.
            if (taskInfo == null) {
                return;
            }
            String state = taskInfo.getState();
            if (TextUtils.isEmpty(state)) {
                return;
            }
            if (state.equals("1")) {
                openActivity(ActivityDoFiveWithdraw.class);
            }
        }
    };

    private final OnItemClickListener<FiveWithdrawTaskItemVo> itemClickListener = new OnItemClickListener<FiveWithdrawTaskItemVo>() {
        @Override
        public void onClick(View view, FiveWithdrawTaskItemVo item, int index) {
            openClickUrl(view, item, index);
        }

        public void openClickUrl(View view, FiveWithdrawTaskItemVo item, int index) {
            MyApp.getRouter().openUrl(item.getClick_url());
        }
    };

    @Override
    public void initData() {
        HttpClient.getFiveWithdrawTask(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                taskInfo = gson.fromJson(gson.toJson(response.getData()), FiveWithdrawTaskVo.class);
                // Runs before the null-list check, so the button and progress update even when the
                // server sends no list.
                refreshState();

                List<FiveWithdrawTaskItemVo> vos = taskInfo.getList();
                // A null list keeps the previous rows on screen.
                if (vos == null) {
                    return;
                }
                // Clearing first keeps repeated loads from stacking duplicate rows.
                items.clear();
                // empty first item stands for the header row
                items.add(new FiveWithdrawTaskItemVo());
                // The real tasks therefore sit at adapter positions from 1 onward.
                adapter.setHeadText(taskInfo.getClosing_date());
                items.addAll(vos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshState() {
        // State must be non-null, since each branch calls equals on it.
        String state = taskInfo.getState();
        Drawable drawable = getResources().getDrawable(R.drawable.withdraw_suo);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the lock icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // "1" gets the can-withdraw colour; "2" and "3" get the withdrawing colour; any other
        // state also gets that colour, plus the lock icon on the right.
        if (state.equals("1")) {
            doWithdrawText.setText("");
            doWithdrawText.setCompoundDrawables(null, null, null, null);
            btnContainer.setBackgroundResource(R.color.can_withdraw_bg);
        } else if (state.equals("2")) {
            doWithdrawText.setText("");
            doWithdrawText.setCompoundDrawables(null, null, null, null);
            btnContainer.setBackgroundResource(R.color.withdrawing_bg);
        } else if (state.equals("3")) {
            doWithdrawText.setText("");
            doWithdrawText.setCompoundDrawables(null, null, null, null);
            btnContainer.setBackgroundResource(R.color.withdrawing_bg);
        } else {
            doWithdrawText.setText("");
            doWithdrawText.setCompoundDrawables(null, null, drawable, null);
            btnContainer.setBackgroundResource(R.color.withdrawing_bg);
        }

        // Progress and count must parse as integers, and count must be non-zero.
        int progress = Integer.valueOf(taskInfo.getProgress());
        int total = Integer.valueOf(taskInfo.getCount());
        // Gives a truncated integer percentage: progress 3 of count 5 gives 300 / 5 = 60, and
        // progress 2 of 3 gives 66.
        progressBar.setProgress(progress * 100 / total);
        // The remaining number is count minus progress, e.g. 5 - 3 = 2.
        progressText.setText("距离5元提现，还剩" + (Integer.valueOf(taskInfo.getCount()) - Integer.valueOf(taskInfo.getProgress())) + "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_five_layout;
    }
}
