/*
 * Shows the review status of one of the partner's own articles. initView reads the "id" extra set
 * by the article manager list and caches the text views. initData requests that article's details
 * with a signed adv_id and fills those views in onSuccess. The examine status string picks one of
 * three layouts: rejected with its reason, approved with the publish status colored by whether it
 * is online, or in review with the reason area hidden.
 */
package com.zallato.jucai.app.partner.mine.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.partner.article.ArticleDetailVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 合作伙伴 我的软文详情
 *
 */

public class PartnerMineArticleDetailAc extends BaseAc implements View.OnClickListener  {

    private String   articleId;
    /**
     * Cached in initView because the asynchronous onSuccess writes them later.
     */
    private TextView titleView, createTimeView, checkTimeView, checkResultView, reasonTitleView, rejectReasonView;
    private LinearLayout reasonLayout;

    @Override
    public int getLayoutId() {


        return R.layout.activity_mine_article_detail;
    }

    @Override
    public void initView() {

        articleId = getIntent().getExtras().getString("id");

        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("我的文章");

        titleView = findView(R.id.title);
        createTimeView = findView(R.id.create_time);
        checkTimeView = findView(R.id.check_time);
        checkResultView = findView(R.id.check_result);
        reasonLayout = findView(R.id.reason_layout);
        reasonTitleView = findView(R.id.reason_title);
        rejectReasonView = findView(R.id.reject_reason);
    }

    @Override
    public void initData() {

        Map<String, String> map = new HashMap<>();
        map.put("adv_id", articleId);
        // The signature covers adv_id alone, since it is the only entry added before sign.
        map.put("sign", SignUtil.sign(map));

        ApiService.getArticleDetail(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                ArticleDetailVo vo = gson.fromJson(json, ArticleDetailVo.class);

                titleView.setText(vo.getTitle());
                createTimeView.setText(vo.getAdd_time());
                checkTimeView.setText(vo.getExamine_time());
                // Compared as strings: "2" means rejected and "1" approved, and every other value
                // falls through to the in-review branch.
                String check = vo.getExamine_status();

                // 未通过
                if (check.equals("2")) {
                    checkResultView.setText("未通过");
                    checkResultView.setTextColor(getResources().getColor(R.color.colorAccent));

                    // Each branch sets the visibility itself, so the reason area matches the
                    // current status whatever its layout default is.
                    reasonLayout.setVisibility(View.VISIBLE);
                    reasonTitleView.setText("被拒原因");
                    rejectReasonView.setText(vo.getExamine_message());

                } else if (check.equals("1")) {
                    // 已通过
                    checkResultView.setText("已通过");
                    checkResultView.setTextColor(getResources().getColor(R.color.list_item_title));

                    reasonLayout.setVisibility(View.VISIBLE);
                    // Approved articles reuse the reason row: its title changes, and it shows the
                    // publish status text instead of a rejection message.
                    reasonTitleView.setText("发表结果");

                    String status = vo.getStatus();
                    // 已上线
                    if (status.contains("已上线")){
                        rejectReasonView.setTextColor(getResources().getColor(R.color.colorAccent));
                    }else {
                        rejectReasonView.setTextColor(getResources().getColor(R.color.list_item_title));
                    }

                    rejectReasonView.setText(status);

                } else {
                    // 待审核
                    checkResultView.setText("审核中");
                    checkResultView.setTextColor(getResources().getColor(R.color.del_commend));
                    // A pending article has no reason or result to show, so the whole row is
                    // hidden.
                    reasonLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
        }
    }

}
