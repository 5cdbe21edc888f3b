/*
 * Offers two gender choices and a cancel in a bottom popup. Both choices share one handler that
 * closes the popup and hands the tapped label's text to the listener, so the result is whatever
 * the layout shows.
 */
package com.zallato.jucai.app.user.wallet.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.listener.OnResultListener;

/**
 * 性别选择，底部弹出；结果为所选文字 “男”/“女”
 */
public class SexPicker {
    private final Activity activity;
    private PopupWindow window;

    public SexPicker(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(View root, OnResultListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.picker_sex, null);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The clicked view is cast to TextView, so sex_male and sex_female must be TextViews in
        // picker_sex.
        View.OnClickListener choose = v -> {
            window.dismiss();
            listener.result(((TextView) v).getText().toString());
        };
        contentView.findViewById(R.id.sex_male).setOnClickListener(choose);
        contentView.findViewById(R.id.sex_female).setOnClickListener(choose);
        // Cancel only closes the popup; the listener is not called.
        contentView.findViewById(R.id.sex_cancel).setOnClickListener(v -> window.dismiss());
        // Outside taps and the back key also close the popup without a result.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
