/*
 * Shows a partner's team figures with Today and Yesterday tabs, month income totals, a profile
 * header and explanatory dialogs. initViews binds the views and calls loadData, which fetches
 * today's statistics into todayReport and displays them through selectToday, and also fetches the
 * profile for the header. initData fetches yesterday's statistics into yesterdayReport without
 * showing them. Tapping a tab restyles both tabs, sets isYesterday and copies the matching report
 * into the shared figure views. Tapping a caption opens statsDialog with text chosen by
 * isYesterday, and the statistics entries open the day or month report screens.
 */
package com.zallato.jucai.app.partner.statistics;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.dialog.InfoDialog;
import com.zallato.jucai.vo.partner.StatisticsVo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener {

    private TextView todayText;
    private TextView yesterdayText;
    private View bottomLine;
    private View yesterdayBottomLine;
    private TextView addNumText;
    private TextView addPartnerText;
    private TextView activeUserText;
    private TextView directPartnerText;
    private TextView managerIncomeText;
    private TextView allIncomeText;
    private TextView addIncomeText;
    /**
     * A single dialog is reused for every caption; each tap overwrites dialogTitle and
     * dialogContent before calling show.
     */
    private InfoDialog statsDialog;
    private String dialogTitle, dialogContent;
    /**
     * Each stays null until its request succeeds. The two select methods and the two report-based
     * dialog cases check for null before reading them.
     */
    private StatisticsVo todayReport, yesterdayReport;
    /**
     * True while the Yesterday tab is selected. It is read only when choosing dialog titles and
     * texts.
     */
    private boolean isYesterday;
    private Resources resources;
    private TextView totalIncomeText;
    private TextView lastMonthIncomeText;
    private TextView currentMonthPlanText;
    private TextView currentMonthText;
    private ImageView userIconView;
    private TextView userNicknameText;
    private ImageView userLevelView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadYesterdayReport();
    }

    @Override
    public void initViews(View rootView) {
        // Only the captions and the tabs get this click listener; the value views next to them
        // only receive text.
        todayText = findView(rootView, R.id.today);
        todayText.setOnClickListener(this);
        yesterdayText = findView(rootView, R.id.yesterday);
        yesterdayText.setOnClickListener(this);
        addNumText = findView(rootView, R.id.add_num);
        findView(rootView, R.id.add_text).setOnClickListener(this);
        addPartnerText = findView(rootView, R.id.add_partner);
        findView(rootView, R.id.add_partner_text).setOnClickListener(this);
        directPartnerText = findView(rootView, R.id.direct_partner);
        findView(rootView, R.id.direct_partner_text).setOnClickListener(this);
        activeUserText = findView(rootView, R.id.activity_user);
        findView(rootView, R.id.activity_user_text).setOnClickListener(this);
        managerIncomeText = findView(rootView, R.id.plan_manager_income);
        findView(rootView, R.id.plan_manager_income_text).setOnClickListener(this);
        allIncomeText = findView(rootView, R.id.plan_all_income);
        findView(rootView, R.id.plan_all_income_text).setOnClickListener(this);
        addIncomeText = findView(rootView, R.id.plan_add_income);
        findView(rootView, R.id.plan_add_income_text).setOnClickListener(this);
        currentMonthText = findView(rootView, R.id.current_month_p);
        TextView dateText = findView(rootView, R.id.date);
        Calendar calendar = Calendar.getInstance();
        // Shows the current year and 1-based month, so a March date gives "<year>/3". It is set
        // once here and is not refreshed later.
        dateText.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1));
        totalIncomeText = findView(rootView, R.id.total_income);
        bottomLine = findView(rootView, R.id.bottom_line);
        yesterdayBottomLine = findView(rootView, R.id.yester_bottom_line);
        lastMonthIncomeText = findView(rootView, R.id.last_month_income);
        findView(rootView, R.id.last_month_income_text).setOnClickListener(this);
        currentMonthPlanText = findView(rootView, R.id.current_month_plan);
        findView(rootView, R.id.current_month_plan_text).setOnClickListener(this);
        findView(rootView, R.id.data_statistics).setOnClickListener(this);
        findView(rootView, R.id.user_statistics).setOnClickListener(this);
        findView(rootView, R.id.income_statistics).setOnClickListener(this);
        userIconView = findView(rootView, R.id.user_icon);
        userNicknameText = findView(rootView, R.id.user_nickname);
        userLevelView = findView(rootView, R.id.user_level);
        statsDialog = new InfoDialog(context);
        resources = getResources();
        // Requests start only after every view their callbacks write into has been bound.
        loadData(1);
    }

    /**
     * Sends two independent requests; neither waits for the other, and either may finish first.
     */
    public void loadData(int page) {
        ApiService.getTodayStatistics(new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                todayReport = gson.fromJson(json, StatisticsVo.class);
                // When today's data arrives, the view switches to the Today tab and fills it, even
                // if Yesterday was selected in the meantime.
                selectToday();
            }
        });

        ApiService.getUserInfo(new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                try {
                    // All three getString calls run before any view is touched. A missing key
                    // throws JSONException, which is only logged, and the header keeps its
                    // previous portrait, name and badge.
                    JSONObject jo = new JSONObject(json);
                    String portrait = jo.getString("portrait");
                    String nickname = jo.getString("nickname");
                    String userLevel = jo.getString("user_level");
                    SignUtil.loadImage(StatisticsFragment.this.context, portrait, userIconView);
                    userNicknameText.setText(nickname);
                    // Chooses the badge by level: "2" gives the partner logo, "1" the super logo,
                    // and any other value the normal logo.
                    if (userLevel.equals("2")) {
                        userLevelView.setImageResource(R.drawable.mine_partner_logo);
                    } else if (userLevel.equals("1")) {
                        userLevelView.setImageResource(R.drawable.mine_super_logo);
                    } else {
                        userLevelView.setImageResource(R.drawable.mine_normal_logo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each figure caption returns early while statsDialog is already shown, so the open
            // dialog's text stays in place.
            case R.id.add_text:
                if (statsDialog.isShown()) {
                    return;
                }
                if (isYesterday) {
                    dialogTitle = "昨日新增";
                    dialogContent = "昨日新增加的团队成员";
                } else {
                    dialogTitle = "今日新增";
                    dialogContent = "今日新增加的团队成员";
                }
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.add_partner_text:
                if (statsDialog.isShown()) {
                    return;
                }
                if (isYesterday) {
                    dialogTitle = "昨日新增合伙人";
                } else {
                    dialogTitle = "今日新增合伙人";
                }
                // Here only the title depends on the tab; the explanation is the same on both
                // tabs.
                dialogContent = "新增的直属合伙人";
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.direct_partner_text:
                if (statsDialog.isShown()) {
                    return;
                }
                if (isYesterday) {
                    dialogTitle = "昨日直升合伙人";
                } else {
                    dialogTitle = "今日直升合伙人";
                }
                dialogContent = "购买礼包升级的直属合伙人";
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.activity_user_text:
                if (statsDialog.isShown()) {
                    return;
                }
                if (isYesterday) {
                    dialogTitle = "昨日活跃用户";
                    dialogContent = "昨日上线的活跃团队用户";
                } else {
                    dialogTitle = "今日活跃用户";
                    dialogContent = "今日上线的活跃团队用户";
                }
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.plan_manager_income_text:
                if (statsDialog.isShown()) {
                    return;
                }
                if (isYesterday) {
                    dialogTitle = "昨日预估管理收入";
                } else {
                    dialogTitle = "今日预估管理收入";
                }
                dialogContent = "购买礼包直升的合伙人，给你奖励的收入，两个工作日结算至账户";
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.plan_all_income_text:
                if (statsDialog.isShown() || todayReport == null) {
                    return;
                }
                // The rate text comes from todayReport on both tabs, so nothing opens before it has
                // arrived. Only the Today title gets the team-reading prefix.
                dialogContent = todayReport.getText_rate();
                if (isYesterday) {
                    dialogTitle = "昨日预估分成收益";
                } else {
                    dialogTitle = "今日预估分成收益";
                    dialogContent = "今日团队成员阅读给您带来的分成收益," + dialogContent;
                }
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.plan_add_income_text:
                // Like the rate text above, the subsidy explanation is read from todayReport on
                // either tab, so this dialog also waits for that report.
                if (statsDialog.isShown() || todayReport == null) {
                    return;
                }
                if (isYesterday) {
                    dialogTitle = "昨日新增补贴";
                } else {
                    dialogTitle = "今日新增补贴";
                }
                dialogContent = todayReport.getText_subsidy();
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.last_month_income_text:
                // The two month captions use fixed text that depends on neither the tab nor any
                // report.
                dialogTitle = "上月收益";
                dialogContent = "上个月总的预估收益(本月26日结算上月收益)";
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.current_month_plan_text:
                dialogTitle = "本月预估";
                dialogContent = "本月所有的预估收益";
                statsDialog.show(dialogTitle, dialogContent);
                break;
            case R.id.today:
                selectToday();
                break;
            case R.id.yesterday:
                selectYesterday();
                break;
            // Both of these entries open the day report; only income_statistics leads to the month
            // report.
            case R.id.data_statistics:
            case R.id.user_statistics:
                openActivity(StatisticsDayReportActivity.class);
                break;
            case R.id.income_statistics:
                openActivity(StatisticsMonthReportActivity.class);
                break;
        }
    }


    private void loadYesterdayReport() {
        ApiService.getYesterdayStatistics(new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                // The result is only stored here; it appears the next time selectYesterday runs.
                yesterdayReport = gson.fromJson(json, StatisticsVo.class);
            }
        });
    }

    private void selectYesterday() {
        // The selected tab gets the can_withdraw_bg colour, fake bold and its underline; the other
        // tab returns to list_item_title, normal weight and a hidden underline.
        isYesterday = true;
        bottomLine.setVisibility(View.GONE);
        yesterdayBottomLine.setVisibility(View.VISIBLE);
        yesterdayText.setTextColor(resources.getColor(R.color.can_withdraw_bg));
        yesterdayText.getPaint().setFakeBoldText(true);
        todayText.setTextColor(resources.getColor(R.color.list_item_title));
        todayText.getPaint().setFakeBoldText(false);
        // Styling is applied before this check, so tapping Yesterday before its report arrives
        // highlights the tab and leaves the figures showing their earlier values.
        if (yesterdayReport == null) {
            return;
        }
        // Only the seven daily figures change; the month totals keep whatever selectToday last
        // wrote.
        addNumText.setText(yesterdayReport.getAdded_count());
        addPartnerText.setText(yesterdayReport.getNew_add_partner());
        activeUserText.setText(yesterdayReport.getActive_count());
        directPartnerText.setText(yesterdayReport.getDirect_up_partner());
        managerIncomeText.setText(yesterdayReport.getManagement_revenue());
        addIncomeText.setText(yesterdayReport.getSubsidy_coin());
        allIncomeText.setText(yesterdayReport.getDivide_into_coin());
    }

    private void selectToday() {
        isYesterday = false;
        bottomLine.setVisibility(View.VISIBLE);
        yesterdayBottomLine.setVisibility(View.GONE);
        todayText.setTextColor(resources.getColor(R.color.can_withdraw_bg));
        todayText.getPaint().setFakeBoldText(true);
        yesterdayText.setTextColor(resources.getColor(R.color.list_item_title));
        yesterdayText.getPaint().setFakeBoldText(false);
        if (todayReport == null) {
            return;
        }
        addNumText.setText(todayReport.getAdded_count());
        addPartnerText.setText(todayReport.getNew_add_partner());
        activeUserText.setText(todayReport.getActive_count());
        directPartnerText.setText(todayReport.getDirect_up_partner());
        managerIncomeText.setText(todayReport.getManagement_revenue());
        addIncomeText.setText(todayReport.getSubsidy_coin());
        allIncomeText.setText(todayReport.getDivide_into_coin());
        // this_month fills both currentMonthText and currentMonthPlanText. The month totals are
        // refreshed only from todayReport, never on the Yesterday tab.
        currentMonthText.setText(todayReport.getThis_month());
        totalIncomeText.setText(todayReport.getAccumulative());
        lastMonthIncomeText.setText(todayReport.getLast_month());
        currentMonthPlanText.setText(todayReport.getThis_month());
    }
}
