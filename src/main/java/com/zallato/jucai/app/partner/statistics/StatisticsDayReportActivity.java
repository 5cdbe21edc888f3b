/*
 * Shows a partner's statistics for one chosen day, starting at yesterday. initViews binds the
 * figure views, sets year, month and day to yesterday and builds a date picker seeded with that
 * date and capped one day before now. Confirming a date in the picker writes those three fields
 * and calls loadStatistics. loadStatistics labels the chosen day, sends the date as a signed
 * request to the day-report endpoint and fills the seven figure views from the reply.
 */
package com.zallato.jucai.app.partner.statistics;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.partner.StatisticsVo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class StatisticsDayReportActivity extends BaseAc implements View.OnClickListener {

    /**
     * Selected report date. month is 1-based (1–12), unlike Calendar and DatePicker, which both
     * count months from 0.
     */
    private int year;
    private int month;
    private int day;
    private DatePickerDialog datePicker;
    private TextView chooseDayText;
    private TextView addNumText;
    private TextView activeUserText;
    private TextView addPartnerText;
    private TextView directPartnerText;
    private TextView managerIncomeText;
    private TextView allIncomeText;
    private TextView addIncomeText;
    /**
     * Captured once when the activity is created, so the default date and the picker's upper bound
     * both come from this instant, not from when the picker is opened.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics_day_report;
    }

    @Override
    public void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        ((AutofitTextView) findView(R.id.action_title)).setText("日报");
        addNumText = findView(R.id.add_num);
        activeUserText = findView(R.id.activity_user);
        addPartnerText = findView(R.id.add_partner);
        directPartnerText = findView(R.id.direct_partner);
        managerIncomeText = findView(R.id.plan_manager_income);
        allIncomeText = findView(R.id.plan_all_income);
        addIncomeText = findView(R.id.plan_add_income);
        chooseDayText = findView(R.id.choose_day);
        // the report starts at yesterday's date
        Calendar yesterday = (Calendar) calendar.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        year = yesterday.get(Calendar.YEAR);
        month = yesterday.get(Calendar.MONTH) + 1;
        day = yesterday.get(Calendar.DAY_OF_MONTH);
        findView(R.id.choose_day_icon).setOnClickListener(this);
        // Passing month - 1 converts back to the picker's 0-based month. The listener's own year
        // parameter shadows the field, which is why the qualified
        // StatisticsDayReportActivity.this.year is needed; month and day are not shadowed because
        // the parameters have other names.
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                StatisticsDayReportActivity.this.year = view.getYear();
                month = view.getMonth() + 1;
                day = view.getDayOfMonth();
                loadStatistics();
            }
        }, year, month - 1, day);
        // 24 * 3600000 ms is one day (86,400,000). If the calendar instant is 10:00 today, the
        // latest selectable moment is 10:00 yesterday, so today itself can't be picked.
        long time = calendar.getTime().getTime() - 24 * 3600000;
        datePicker.getDatePicker().setMaxDate(time);
    }

    @Override
    public void loadStatistics() {
        // The label is unpadded, so month 3 and day 7 give "3月7日". It is set before the request,
        // so if onSuccess never runs the label shows the new date while the figures keep the
        // previous day's values.
        chooseDayText.setText(month + "月" + day + "日");
        Map<String, String> params = new HashMap<>();
        // The date is yyyyMMdd.
        params.put("date", String.format("%d%02d%02d", year, month, day));
        // SignUtil.sign receives the map while it holds only date; the sign entry is added
        // afterwards.
        params.put("sign", SignUtil.sign(params));
        ApiService.getDayReport(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // response.getData() is serialized back to JSON and parsed again so Gson can map
                // it onto StatisticsVo's fields.
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                StatisticsVo vo = gson.fromJson(json, StatisticsVo.class);
                addNumText.setText(vo.getAdded_count());
                addPartnerText.setText(vo.getNew_add_partner());
                directPartnerText.setText(vo.getDirect_up_partner());
                activeUserText.setText(vo.getActive_count());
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
            case R.id.choose_day_icon:
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        // Returns early so a second tap doesn't call show on a dialog that is already on screen.
        if (datePicker.isShowing()) {
            return;
        }
        datePicker.show();
    }
}
