/*
 * Renders each article-statistics entry as a row with a shortened title, its time and a view count
 * written as "被浏览N次".
 */
package com.zallato.jucai.app.partner.mine.article.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.partner.article.ArticleDataVo;

import java.util.ArrayList;

public class PartnerArticleDataAdapter extends CommRyAdapter<ArticleDataVo.ListBean> {

    public PartnerArticleDataAdapter(Activity context, ArrayList<ArticleDataVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.partner_article_data_list_item;
    }

    @Override
    protected void convert(CommHolder commHolder, ArticleDataVo.ListBean item, int position) {
        String title = item.getTitle();

        // A title longer than seven characters keeps its first seven and gains "...", so a
        // ten-character title shows seven characters plus the ellipsis. Seven or fewer pass
        // through unchanged.
        if (title.length() > 7) {
            title = title.substring(0, 7) + "...";
        }
        commHolder.setText(R.id.title, title);
        commHolder.setText(R.id.time, item.getTime());
        TextView statusView = commHolder.getView(R.id.status);
        statusView.setText("被浏览" + item.getBrowse_times() + "次");
    }

}
