/*
 * Binds each reader record of an article's data detail into a list row. The reader's portrait,
 * nickname, phone, time and day fields go into their views, and the user_level code picks one of
 * three badge icons. The CommRyAdapter base produces the rows through getLayoutId and convert.
 */
package com.zallato.jucai.app.partner.mine.article.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.partner.article.ArticleDataDetailVo;

import java.util.ArrayList;

public class ArticleDataDetailAdapter extends CommRyAdapter<ArticleDataDetailVo.ListBean> {

    public ArticleDataDetailAdapter(Activity context, ArrayList<ArticleDataDetailVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.article_data_detail_list_item;
    }

    @Override
    protected void convert(CommHolder commHolder, ArticleDataDetailVo.ListBean item, int position) {
        commHolder.setImage(activity, R.id.user_icon, R.drawable.app_logo_round, item.getPortrait());
        commHolder.setText(R.id.user_nickname, item.getNickname());
        commHolder.setText(R.id.phone, item.getPhone());
        commHolder.setText(R.id.time, item.getHi());
        commHolder.setText(R.id.day, item.getYmd());

        ImageView iconView = commHolder.getView(R.id.user_level);
        String level = item.getUser_level();

        // Level "2" shows the partner badge and "1" shows the super badge. Any other value, such
        // as "0", falls back to the normal badge.
        if (level.equals("2")) {
            iconView.setImageResource(R.drawable.mine_partner_logo);
        } else if (level.equals("1")) {
            iconView.setImageResource(R.drawable.mine_super_logo);
        } else {
            iconView.setImageResource(R.drawable.mine_normal_logo);
        }
    }
}
