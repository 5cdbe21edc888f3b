/*
 * Shows a red-packet notice as a custom-view Toast centred on screen, filled with an amount and a
 * text.
 */
package com.zallato.jucai.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseApplication;

/**
 * 红包提示：显示在应用窗口之上，不依赖某个页面，页面随后 finish 也不受影响
 */
public class RedPacketDialog {

    /**
     * @param text     红包说明
     * @param money    红包金额
     * @param longTime 是否长时间显示
     */
    public static void show(String text, String money, boolean longTime) {
        // The application context is used rather than an activity, so the caller needs no activity
        // at all.
        Context context = BaseApplication.getAppContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet, null);
        ((TextView) view.findViewById(R.id.red_packet_money)).setText(money);
        ((TextView) view.findViewById(R.id.red_packet_text)).setText(text);
        // The duration only chooses between the two platform lengths, so there is no custom
        // timing.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
