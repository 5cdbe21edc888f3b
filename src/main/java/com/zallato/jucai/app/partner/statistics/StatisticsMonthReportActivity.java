/*
 * Shows a partner's statistics for one month, starting at the current month. initViews binds the
 * views, sets year and month from the calendar and creates the month picker. Choosing a month in
 * the picker stores it and calls loadStatistics. loadStatistics labels the month, sends a signed
 * request with the date as yyyyMM and fills nine views from the reply, including the month total
 * and the settled income.
 */
package com.zallato.jucai.app.partner.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.MonthPickerDialog;
import com.zallato.jucai.vo.partner.StatisticsVo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class StatisticsMonthReportActivity extends BaseAc implements View.OnClickListener {

    private TextView chooseMonthText;
    private TextView totalIncomeText;
    private TextView monthGaveIncomeText;
    private TextView addNumText;
    private TextView activeUserText;
    private TextView addPartnerText;
    private TextView directPartnerText;
    private TextView managerIncomeText;
    private TextView allIncomeText;
    private TextView addIncomeText;
    private MonthPickerDialog monthPicker;
    /**
     * Read once in initViews for the starting year and month.
     */
    private Calendar calendar = Calendar.getInstance();

    private int year;
    private int month;

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics_month_report;
    }

    @Override
    public void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        ((AutofitTextView) findView(R.id.action_title)).setText("月报");
        chooseMonthText = findView(R.id.choose_month);
        findView(R.id.choose_month_icon).setOnClickListener(this);
        totalIncomeText = findView(R.id.month_total_income);
        monthGaveIncomeText = findView(R.id.month_gave_income);
        addNumText = findView(R.id.add_num);
        activeUserText = findView(R.id.activity_user);
        addPartnerText = findView(R.id.add_partner);
        directPartnerText = findView(R.id.direct_partner);
        managerIncomeText = findView(R.id.plan_manager_income);
        allIncomeText = findView(R.id.plan_all_income);
        addIncomeText = findView(R.id.plan_add_income);
        // year is set only here; picking a month never changes it.
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; month holds the 1-based value the picker, label and request use.
        month = calendar.get(Calendar.MONTH) + 1;
        monthPicker = new MonthPickerDialog(activity);
    }

    @Override
    public void loadStatistics() {
        // The label shows the month alone, such as "3月", without the year.
        chooseMonthText.setText(month + "月");
        Map<String, String> params = new HashMap<>();
        // The date is yyyyMM.
        params.put("date", String.format("%d%02d", year, month));
        // The signature is computed while the map holds only date; the sign entry is added
        // afterwards.
        params.put("sign", SignUtil.sign(params));
        ApiService.getMonthReport(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                // The data is serialized back to JSON and parsed into StatisticsVo, as in the day
                // report.
                StatisticsVo vo = gson.fromJson(json, StatisticsVo.class);
                // this_month fills the month total and settlement fills the given-income view; the
                // other seven setters match the day report's figures.
                totalIncomeText.setText(vo.getThis_month());
                addNumText.setText(vo.getAdded_count());
                addPartnerText.setText(vo.getNew_add_partner());
                directPartnerText.setText(vo.getDirect_up_partner());
                activeUserText.setText(vo.getActive_count());
                monthGaveIncomeText.setText(vo.getSettlement());
                managerIncomeText.setText(vo.getManagement_revenue());
                addIncomeText.setText(vo.getSubsidy_coin());
                allIncomeText.setText(vo.getDivide_into_coin());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.choose_month_icon:
                // Tapping again while the picker is shown does nothing.
                if (monthPicker.isShown()) {
                    return;
                }
                // The picker is seeded with the current year and month, and the callback returns
                // only the chosen month as a string.
                monthPicker.show(year, month, new MonthPickerDialog.OnMonthSelectedListener() {
                    @Override
                    public void onMonthSelected(String selectedMonth) {
                        // selectedMonth must be a plain number such as "3"; anything else makes
                        // Integer.valueOf throw NumberFormatException. year is left unchanged.
                        month = Integer.valueOf(selectedMonth);
                        loadStatistics();
                    }
                });
                break;
        }
    }


}
