/*
 * Binds each CheckInVo to a checkin_item row, setting the icon resource that TaskFragment chose
 * for that day and the day title as its text.
 */
package com.zallato.jucai.app.task.adapter;

import android.app.Activity;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.task.CheckInVo;

import java.util.ArrayList;

public class CheckInAdapter extends CommRyAdapter<CheckInVo> {
    public CheckInAdapter(Activity activity, ArrayList<CheckInVo> data) {
        super(activity, data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.checkin_item;
    }

    @Override
    protected void convert(CommHolder holder, CheckInVo checkInVo, int position) {
      holder.setImageRes(R.id.icon,checkInVo.getIconRes());
      holder.setText(R.id.textview,checkInVo.getTitle());
    }
}
