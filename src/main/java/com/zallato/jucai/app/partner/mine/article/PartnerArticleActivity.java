/*
 * Entry screen for partner article promotion. initView wires the back button, the draft-box title
 * action and four option rows to onClick, and creates the import dialog. initData then fetches the
 * article config and stores its two URLs in fields. onClick reads those fields, so the draft and
 * edit actions do nothing until the config request has succeeded. The manage and data rows open
 * their own list activities right away.
 */
package com.zallato.jucai.app.partner.mine.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.ArticleImportDialog;
import com.zallato.jucai.vo.partner.article.ArticleConfigVo;

import me.grantland.widget.AutofitTextView;

/**
 * 合作伙伴 文章推广
 *
 */

public class PartnerArticleActivity extends BaseAc implements View.OnClickListener {


    /**
     * Created once in initView and reused for every tap; onClick checks isOpen first so a second
     * tap does not open it again.
     */
    private ArticleImportDialog importDialog;
    /**
     * Both URLs stay null until getArticleConfig succeeds, and nothing else writes them.
     */
    private String                draftUrl;
    private String                articleUrl;

    @Override
    public int getLayoutId() {


        return R.layout.activity_partner_article;
    }

    @Override
    public void initView() {

        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("软文推广");

        TextView endTitle = findView(R.id.end_title);
        endTitle.setVisibility(View.VISIBLE);
        endTitle.setTextColor(getResources().getColor(R.color.colorAccent));
        endTitle.setText("草稿箱");
        endTitle.setOnClickListener(this);

        findView(R.id.edit_article_layout).setOnClickListener(this);
        findView(R.id.import_article_layout).setOnClickListener(this);
        findView(R.id.manager_article_layout).setOnClickListener(this);
        findView(R.id.article_data_layout).setOnClickListener(this);

        importDialog = new ArticleImportDialog(activity);


    }

    @Override
    public void initData() {


        // 获取文章配置
        ApiService.getArticleConfig(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                // Serializes the generic response data back to JSON and parses it as
                // ArticleConfigVo, so the mapping follows the JSON keys rather than the type
                // getData() returns.
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                ArticleConfigVo vo = gson.fromJson(json, ArticleConfigVo.class);

                draftUrl = vo.getUrl_draft();
                articleUrl = vo.getUrl();

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            // 草稿箱
            case R.id.end_title:
                // An empty or still-null URL, as before the config has loaded, turns the tap into
                // a no-op instead of opening an empty address.
                if (TextUtils.isEmpty(draftUrl))
                    return;
                BrowserUtils.openUrl(activity, draftUrl);
                break;

            // 编辑软文
            case R.id.edit_article_layout:
                if (TextUtils.isEmpty(articleUrl))
                    return;
                BrowserUtils.openUrl(activity, articleUrl);
                break;
            // 导入文章
            case R.id.import_article_layout:
                if (importDialog.isOpen())
                    return;

                // articleUrl is passed without an emptiness check, so it is still null if the
                // config has not arrived yet.
                importDialog.open(articleUrl);
                break;
            // 管理文章
            case R.id.manager_article_layout:
                openActivity(PartnersArticleManagerActivity.class);
                break;

            // 文章数据
            case R.id.article_data_layout:
                openActivity(PartnersArticleDataActivity.class);
                break;


        }
    }


}
