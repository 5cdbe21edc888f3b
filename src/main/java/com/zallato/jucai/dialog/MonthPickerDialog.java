/*
 * Shows a single spinning number picker in an alert dialog so the user can choose a month of a
 * given year, and hands the choice to a listener as a string. The upper bound depends on the
 * current date, so months after the present one cannot be picked in the current year. The last
 * built dialog is kept so isShown can report whether it is still on screen.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.zallato.jucai.R;

import java.util.Calendar;

/**
 * 选择月份（1-12），本年只能选到当前月
 */
public class MonthPickerDialog {
    private final Activity activity;
    /**
     * Replaced by each call to show and stays null until the first call, which isShown relies on.
     */
    private AlertDialog dialog;

    public interface OnMonthSelectedListener {
        void onMonthSelected(String month);
    }

    public MonthPickerDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void show(int year, int month, OnMonthSelectedListener listener) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. For example, in March of the current year
        // MONTH is 2, so maxMonth is 3; any other year, earlier or later, allows all 12.
        int maxMonth = year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(maxMonth);
        // Clamps the requested month into 1..maxMonth: 0 becomes 1, and 9 with maxMonth 3 becomes
        // 3.
        picker.setValue(Math.max(1, Math.min(month, maxMonth)));
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Confirm passes the value with no zero padding, e.g. "3" rather than "03". listener must
        // be non-null or the confirm click throws.
        dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.month_picker_title, year))
                .setView(picker)
                .setPositiveButton(R.string.popup_confirm,
                        (d, which) -> listener.onMonthSelected(String.valueOf(picker.getValue())))
                .setNegativeButton(R.string.popup_cancel, null)
                .show();
    }
}
