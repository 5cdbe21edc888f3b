/*
 * Picks a city with two linked wheels in a bottom popup. provinceIndex and cityIndex are shared by
 * the wheel listeners and the save button. Choosing a province loads its cities into the second
 * wheel, and save reads the city at the stored indexes and passes its id to the listener. show
 * does nothing when the user has no province list.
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

import com.aigestudio.wheelpicker.WheelPicker;
import com.zallato.jucai.R;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.model.VOCity;
import com.zallato.jucai.model.VOProvince;
import com.zallato.jucai.vo.user.UserVo;

import java.util.List;

/**
 * 地区选择，底部弹出省/市两级滚轮；结果为所选城市的 id
 */
public class RegionPicker {
    private final Activity activity;
    private PopupWindow window;
    private int provinceIndex, cityIndex;

    public RegionPicker(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(UserVo user, View root, OnResultListener listener) {
        final List<VOProvince> provinces = user.getChina();
        if (provinces == null || provinces.isEmpty()) return;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_area, null);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) contentView.findViewById(R.id.text)).setText(R.string.picker_area_title);
        WheelPicker provincePicker = (WheelPicker) contentView.findViewById(R.id.main_wheel_left);
        final WheelPicker cityPicker = (WheelPicker) contentView.findViewById(R.id.main_wheel_center);
        // Reset on every show to match what the wheels are first given: the first province and its
        // cities.
        provinceIndex = 0;
        cityIndex = 0;
        provincePicker.setData(provinces);
        cityPicker.setData(provinces.get(0).list);
        provincePicker.setOnItemSelectedListener((picker, data, position) -> {
            provinceIndex = position;
            // A new city list has just been loaded, so the old city position no longer applies.
            // For example, city 4 of a five-city province becomes 0 when a two-city province is
            // chosen.
            cityIndex = 0;
            cityPicker.setData(provinces.get(position).list);
        });
        cityPicker.setOnItemSelectedListener((picker, data, position) -> cityIndex = position);
        contentView.findViewById(R.id.button_save).setOnClickListener(v -> {
            List<VOCity> cities = provinces.get(provinceIndex).list;
            // The bounds check keeps the index inside the chosen province's list; if it fails, the
            // popup closes without a result.
            if (cityIndex < cities.size()) {
                listener.result(cities.get(cityIndex).id);
            }
            window.dismiss();
        });
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
