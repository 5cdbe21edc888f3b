/*
 * Renders each task as an expandable row. The header shows an icon, title, reward text, hot marker
 * and action button, and the detail section holds the HTML description and an optional help link.
 * Taps on the action button are ignored for status "1". Otherwise, URLs containing share_wechat go
 * through the share flow after a login check, and all other URLs open through the app's URL
 * handler. Expanded state lives only in the detail view's visibility, and every bind collapses it.
 */
package com.zallato.jucai.app.task.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.bb.UrlParams;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.share.ShareHelper;
import com.zallato.jucai.vo.task.TaskVo;

import java.util.ArrayList;
import java.util.Set;

public class TaskListAdapter extends CommRyAdapter<TaskVo.ItemBean> {
    public TaskListAdapter(Activity activity, ArrayList<TaskVo.ItemBean> data) {
        super(activity, data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.task_expand_list_item;
    }

    @Override
    protected void convert(CommHolder holder, TaskVo.ItemBean vo, final int position) {

        holder.loadImage(activity, R.id.icon, R.drawable.app_logo, vo.getIcon());
        holder.setText(R.id.title, vo.getTitle().trim());
        String money = vo.getTask_describe_daily();
        LinearLayout moneyLayout = holder.getView(R.id.money_layout);
        // INVISIBLE rather than GONE keeps the reward area's space, so rows line up whether or not
        // they carry a reward.
        if (TextUtils.isEmpty(money)) {
            moneyLayout.setVisibility(View.INVISIBLE);
        } else {
            moneyLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.money, vo.getTask_describe_daily());
        }

        final View isHot = holder.getView(R.id.is_hot);
        if ("1".equals(vo.getIs_hot())) {
            isHot.setVisibility(View.VISIBLE);
        } else {
            isHot.setVisibility(View.GONE);
        }

        final ImageView endArrow = holder.getView(R.id.end_arrow);
        // Reset to the down arrow on every bind, because a recycled row may still show the
        // expanded arrow. The detail layout below is collapsed for the same reason.
        endArrow.setImageResource(R.drawable.task_icon_down);

        final TextView actionButton = holder.getView(R.id.button_action);
        actionButton.setText(vo.getButton_name());
        // Status "1" gets the grey style and a no-op click, and every other status is red and
        // clickable.
        if (vo.getStatus().equals("1")) {
            actionButton.setBackgroundResource(R.drawable.gray_shape);
            actionButton.setTextColor(Color.parseColor("#9A9A9A"));
        } else {
            actionButton.setBackgroundResource(R.drawable.white_content_red_30_stroke);
            actionButton.setTextColor(Color.parseColor("#FF4D4D"));
        }
        String clickUrl = vo.getClick_url();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getStatus().equals("1"))
                    return;

                // Share URLs need a login. Their query is parsed once and used both for
                // ShareHelper, when parameter names exist, and for handleShare with the type
                // parameter.
                if (clickUrl.contains("share_wechat")) {
                    if(!SignUtil.isLogin()) {
                        SignUtil.toLogin(activity);
                        return;
                    }
                    UrlParams params = SignUtil.parseUrl(clickUrl);
                    Set<String> nameSet = params.getParamNames();
                    if (nameSet != null) {
                        ShareHelper.share(activity, params, nameSet);
                    }

                    String type = params.getParam("type");
                    SignUtil.handleShare(activity,type);
                } else {
                    MyApp.getInstance().openUrl(clickUrl);
                }
            }
        });

        final LinearLayout headerLayout = holder.getView(R.id.ll_header);
        final LinearLayout detailLayout = holder.getView(R.id.ll_detail);
        detailLayout.setVisibility(View.GONE);

        TextView subtitleTv = holder.getView(R.id.subtitle);
        // The task description is rendered as HTML.
        subtitleTv.setText(Html.fromHtml(vo.getTask_describe()));

        View questionIcon = holder.getView(R.id.task_question);
        // The question icon appears only when tagging is non-empty, and a tap opens that value in
        // the browser.
        if (TextUtils.isEmpty(vo.getTagging())) {
            questionIcon.setVisibility(View.GONE);
        } else {
            questionIcon.setVisibility(View.VISIBLE);
            questionIcon.setOnClickListener(v -> {
                openTaggingUrl(vo,v);
            });
        }

        headerLayout.setOnClickListener(v -> {
            toggleDetail(detailLayout, endArrow, v);
        });
    }

    private void openTaggingUrl(TaskVo.ItemBean vo, View v) {
        BrowserUtils.openUrl(activity, vo.getTagging());
    }

    /**
     * Uses the detail layout's current visibility as the state: anything not VISIBLE counts as
     * collapsed and is expanded with the up arrow, and otherwise it is hidden with the down arrow.
     */
    private static void toggleDetail(LinearLayout detailLayout, ImageView endArrow, View v) {
        if (detailLayout.getVisibility() != View.VISIBLE) {
            endArrow.setImageResource(R.drawable.task_icon_up);
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            endArrow.setImageResource(R.drawable.task_icon_down);
            detailLayout.setVisibility(View.GONE);
        }
    }
}
