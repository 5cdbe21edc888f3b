/*
 * Builds a small vertical menu of sort options from a string array and shows it as a dropdown
 * under an anchor view. Each row maps to its position in the array, counted from 1, and a tap
 * closes the popup before reporting that code to the listener. The last created popup window is
 * kept for isShowing.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.listener.OnResultListener;

/**
 * 排序选择，显示在锚点下方；结果为排序代码 "1" 加入时间、"2" 活跃度、"3" 邀请人数
 */
public class PopupSelector {
    private final Activity activity;
    private PopupWindow window;

    public PopupSelector(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(View anchor, OnResultListener listener) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.white_15_shape);
        // The codes follow array order, so reordering the resource changes which label maps to
        // which code.
        String[] sorts = activity.getResources().getStringArray(R.array.popup_selector_sorts);
        for (int i = 0; i < sorts.length; i++) {
            // Captured per row. The third entry, at i = 2, reports "3".
            final String code = String.valueOf(i + 1);
            TextView item = new TextView(activity);
            item.setText(sorts[i]);
            item.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, so the rows look smaller on denser screens.
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(v -> {
                // The popup closes before the listener runs, so the listener sees it already gone.
                window.dismiss();
                listener.result(code);
            });
            list.addView(item);
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch together with a background drawable lets a tap outside close the popup.
        // Focusable lets it take key events such as back.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        window.showAsDropDown(anchor);
    }
}
