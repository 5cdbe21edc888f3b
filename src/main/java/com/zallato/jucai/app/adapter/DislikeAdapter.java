/*
 * Binds dislike reasons for a popup grid through CommRyAdapter, which supplies the holder and
 * layout. Each cell shows the reason text, with a red-stroked background when the record is
 * selected and a white one otherwise.
 */
package com.zallato.jucai.app.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.dislike.DislikeVo;

import java.util.ArrayList;

public class DislikeAdapter extends CommRyAdapter<DislikeVo> {
    public DislikeAdapter(Activity activity, ArrayList<DislikeVo> data) {
        super(activity, data);
    }

    @Override
    protected void bindItem(CommHolder holder, DislikeVo bean, int position) {
        TextView reasonText = holder.getView(R.id.dislike_item_tv);
        reasonText.setText(bean.getReason());
        reasonText.setBackgroundResource(R.drawable.white_20_shape);  // 将背景图片设置为默认白色
        // The background is set in both branches so a reused cell never keeps the selected look of
        // an earlier reason.
        if (bean.isSelect()) {  // 设置被选中后背景图
            reasonText.setBackgroundResource(R.drawable.white_content_red_stroke);
        } else {
            reasonText.setBackgroundResource(R.drawable.white_20_shape);  // 将背景图片设置为默认白色
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.dislike_pop_gv_item;
    }
}
