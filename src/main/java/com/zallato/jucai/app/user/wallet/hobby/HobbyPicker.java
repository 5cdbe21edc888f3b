/*
 * Lets the user pick several hobbies in a bottom popup. show builds a fresh PopupWindow each time,
 * with a four-column grid of the user's hobbies. Tapping a cell flips that hobby's status between
 * "1" and "0", and save joins the ids at "1" for the listener. isShowing reports on the most
 * recent window.
 */
package com.zallato.jucai.app.user.wallet.hobby;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.vo.user.HobbyVo;
import com.zallato.jucai.vo.user.UserVo;

import java.util.ArrayList;

/**
 * 兴趣爱好多选，底部弹出；结果为选中爱好的 id，以逗号分隔
 */
public class HobbyPicker {
    private final Activity activity;
    private PopupWindow window;

    public HobbyPicker(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(UserVo user, View root, OnResultListener listener) {
        // Only the list is copied; the HobbyVo items are the ones user.getHobby() returned, so
        // toggles change their status even when the popup is closed without saving.
        final ArrayList<HobbyVo> hobbies = new ArrayList<>(user.getHobby());
        View contentView = LayoutInflater.from(activity).inflate(R.layout.picker_hobby, null);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView grid = contentView.findViewById(R.id.hobby_ry);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        final HobbyAdapter adapter = new HobbyAdapter(activity, hobbies);
        adapter.setOnRyClickListener((view, item, position) -> {
            item.setStatus("1".equals(item.getStatus()) ? "0" : "1");
            adapter.notifyItemChanged(position);
        });
        grid.setAdapter(adapter);
        contentView.findViewById(R.id.button_save).setOnClickListener(v -> {
            StringBuilder ids = new StringBuilder();
            for (HobbyVo hobby : hobbies) {
                if ("1".equals(hobby.getStatus())) {
                    // A comma goes before every id but the first: hobbies with ids 3 and 7 at
                    // status "1" give "3,7".
                    ids.append(ids.length() > 0 ? "," : "").append(hobby.getId());
                }
            }
            // With nothing selected a toast is shown and the popup stays open, so the listener is
            // never called with an empty result.
            if (TextUtils.isEmpty(ids)) {
                MyApp.showToast(activity.getString(R.string.picker_hobby_empty));
                return;
            }
            listener.result(ids.toString());
            window.dismiss();
        });
        // A background drawable plus outside touch lets a tap outside close the popup; focusable
        // lets it take key input such as back.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
