/*
 * Renders each DislikeVo as a withdraw option row. The row's text is its reason, and a red-stroke
 * or gray-stroke background shows whether it is selected.
 */
package com.zallato.jucai.app.user.withdraw.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.dislike.DislikeVo;

import java.util.ArrayList;

public class WithdrawItemAdapter extends CommRyAdapter<DislikeVo> {

    public WithdrawItemAdapter(Activity activity, ArrayList<DislikeVo> items) {
        super(activity, items);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.withdraw_item;
    }

    @Override
    protected void convert(CommHolder holder, DislikeVo amount, int position) {
        TextView item = holder.getView(R.id.item);
        item.setText(amount.getReason());
        // Both branches set a background so recycled rows never keep an earlier selection look.
        // Because isSelect is only read while binding, a change to it appears only after the
        // adapter is notified.
        if(amount.isSelect()) item.setBackgroundResource(R.drawable.white_content_red_stroke);
        else item.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
    }
}
