package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Small replacement for aigestudio WheelPicker, built on NumberPicker's wheel: shows its data items (toString), keeps
 * the selected one and reports each new selection.
 */
public class WheelPicker extends NumberPicker {
    private List<?> data;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker reports every value the wheel passes while flinging, whereas aigestudio
        // WheelPicker reports a selection only once the wheel stops.
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (listener != null) listener.onItemSelected(this, data.get(newValue), newValue);
        });
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] labels = new String[Math.max(1, data.size())];
        labels[0] = "";
        for (int i = 0; i < data.size(); i++) labels[i] = String.valueOf(data.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
