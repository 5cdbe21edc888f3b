/*
 * Shows a two-column grid of reasons under an anchor view, where each tap toggles one reason.
 * Confirm sends the article id, the chosen reasons joined by commas and the type to
 * ArticleApi.dislike. Only when the server reports success is the listener given the article id.
 * Each show builds a new popup and replaces the field that isShowing reads.
 */
package com.zallato.jucai.utils;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.app.adapter.DislikeAdapter;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.vo.dislike.DislikeVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 信息流的"不感兴趣": 在锚点旁弹出原因, 确认后报给服务器并回调文章 id */
public class DislikeHelper {
    private final Activity activity;
    private PopupWindow popup;

    public DislikeHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void show(View anchor, String articleId, ArrayList<String> reasons, int type, OnResultListener onRemoved) {
        ArrayList<DislikeVo> items = new ArrayList<>();
        // Every reason starts unselected, and a duplicate reason string becomes a separate item.
        for (String reason : reasons) {
            items.add(new DislikeVo(reason, false));
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_dislike, null);
        RecyclerView list = view.findViewById(R.id.dislike_reasons);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        DislikeAdapter adapter = new DislikeAdapter(activity, items);
        // Toggles the item in place and redraws only that cell; the confirm handler later reads
        // the same list to collect the choices.
        adapter.setOnRyClickListener((v, item, position) -> {
            item.setSelect(!item.isSelect());
            adapter.notifyItemChanged(position);
        });
        list.setAdapter(adapter);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.dislike_confirm).setOnClickListener(v -> {
            // The popup closes before the request is sent, so on failure nothing stays on screen
            // and the listener is not called.
            popup.dismiss();
            ArrayList<String> chosen = new ArrayList<>();
            for (DislikeVo item : items) {
                if (item.isSelect()) {
                    chosen.add(item.getReason());
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("id", articleId);
            // Chosen reasons keep grid order. For example, picking the first and third of "a",
            // "b", "c" gives "a,c", and picking none still sends an empty string.
            params.put("reason", TextUtils.join(",", chosen));
            params.put("type", String.valueOf(type));
            ArticleApi.dislike(params, new ApiCallback(activity) {
                @Override
                public void onSuccess(ApiResponse response) {
                    // Runs only on success; failures are left to ApiCallback's own handling.
                    onRemoved.result(articleId);
                }
            });
        });
        // The popup opens below the anchor, aligned to its left edge.
        popup.showAsDropDown(anchor);
    }
}
