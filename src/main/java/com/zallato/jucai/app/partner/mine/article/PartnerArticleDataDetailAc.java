/*
 * Shows the detail rows for one promoted article. initView takes the ArticleDataVo.ListBean that
 * the article data list passes as the serializable "data" extra. It fills the header with that
 * item's title, time and browse count, and binds an adapter to the details list. initData requests
 * the first 50 detail rows for the article's adv_id and swaps them into that list. Both methods
 * depend on articleData, so each checks it for null.
 */
package com.zallato.jucai.app.partner.mine.article;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.mine.article.adapter.ArticleDataDetailAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.partner.article.ArticleDataDetailVo;
import com.zallato.jucai.vo.partner.article.ArticleDataVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 合作伙伴 软文推广数据详情
 *
 */

public class PartnerArticleDataDetailAc extends BaseAc implements View.OnClickListener  {

    private ArticleDataVo.ListBean articleData;
    private ArticleDataDetailAdapter adapter;
    /**
     * Passed to the adapter in initView; onSuccess clears and refills this same instance and then
     * notifies the adapter, so it must not be reassigned.
     */
    private ArrayList<ArticleDataDetailVo.ListBean> details = new ArrayList<>();

    @Override
    public int getLayoutId() {


        return R.layout.activity_partner_data_detail;
    }

    @Override
    public void initView() {

        // Any failure while reading the "data" extra, such as missing extras or a wrong type, or
        // no "data" extra at all, finishes the activity before anything reads it.
        try {
            articleData = (ArticleDataVo.ListBean) getIntent().getExtras().getSerializable("data");
        }catch (Exception e){
            activity.finish();
        }
        // finish() does not stop this method, so this check returns before the views below
        // dereference articleData; it also covers an extra that is present but holds null.
        if (articleData == null) {
            activity.finish();
            return;
        }

        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("详情数据");

        TextView title = findView(R.id.title);
        title.setText(articleData.getTitle());

        TextView time = findView(R.id.time);
        time.setText(articleData.getTime());

        TextView lookTimes = findView(R.id.look_times);
        // The browse count is concatenated as-is into the label, so a value of 12 shows as 被浏览12次.
        lookTimes.setText("被浏览"+ articleData.getBrowse_times() + "次");


        RecyclerView recycleView = findView(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new ArticleDataDetailAdapter(activity, details);
        recycleView.setAdapter(adapter);




    }

    @Override
    public void initData() {
        // Covers the case where initView finished the activity; without it getAdv_id() would be
        // called on null.
        if (articleData == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("adv_id", articleData.getAdv_id());
        // Only page 1 with page_size 50 is requested and there is no paging, so at most the first
        // 50 detail rows are shown.
        map.put("page", "1");
        map.put("page_size", "50");
        // The sign is computed from the entries added before it, so any new parameter must be put
        // above this line to be covered by it.
        map.put("sign", SignUtil.sign(map));

        ApiService.getArticleDataDetail(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                ArticleDataDetailVo vo = gson.fromJson(json, ArticleDataDetailVo.class);

                // Clearing before adding makes a repeated response replace the rows instead of
                // duplicating them.
                details.clear();
                details.addAll(vo.getList());
                adapter.notifyDataSetChanged();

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
