/*
 * Renders help-category entries in a recycler list through the shared CommRyAdapter base, which
 * asks for the row layout and calls bindItem for each row; each name is parsed as HTML and the row
 * is styled by the item's isSelect flag.
 */
package com.zallato.jucai.app.user.question.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.help.HelperCateItemVo;

import java.util.ArrayList;

public class HelperCateAdapter extends CommRyAdapter<HelperCateItemVo> {

    public HelperCateAdapter(Activity activity, ArrayList<HelperCateItemVo> list) {
        super(activity, list);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.newer_helper_cate_item;
    }

    @Override
    protected void bindItem(CommHolder holder, HelperCateItemVo item, int position) {
        TextView tv = holder.getView(R.id.type_name);
        tv.setText(Html.fromHtml(item.getType_name()));
        // Both branches set the text color and the background, so a recycled holder never keeps
        // the red selected style from the item it showed before.
        if (item.isSelect) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.red_shape);
        } else {
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundResource(R.drawable.white_15_shape);
        }
    }
}
