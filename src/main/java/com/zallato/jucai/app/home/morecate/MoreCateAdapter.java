/*
 * Binds channels to grid cells for both lists of the subscription screen. The mode chosen by the
 * activity decides how each cell looks. The edit mode flag applies to subscribed cells only, and
 * changing it redraws every cell.
 */
package com.zallato.jucai.app.home.morecate;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.CateVo;

import java.util.ArrayList;

public class MoreCateAdapter extends CommRyAdapter<CateVo> {

    // 1为已订阅列表，2为未订阅列表
    private int mode;


    //编辑模式
    private boolean editMode;


    /**
     * The activity passes the list it also edits directly, and it notifies this adapter after bulk
     * changes.
     */
    public MoreCateAdapter(Activity activity, ArrayList<CateVo> list) {
        super(activity, list);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, so the corner icons appear or disappear at
     * once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.more_cate_item_layout;
    }

    @Override
    protected void bindItem(CommHolder holder, CateVo cate, int position) {
        // Reads the name from dataList at the position, not from the cate argument.
        String name = dataList.get(position).getName();

        // Any mode other than 1 is treated as the not-subscribed layout.
        if (mode == 1) {
            ImageView mBtnAdd = holder.getView(R.id.icon_right_top);
            // The visibility is set in both branches because cells are recycled, and a cell reused
            // after edit mode must hide its icon again.
            if(editMode){
                mBtnAdd.setVisibility(View.VISIBLE);
            }else{
                mBtnAdd.setVisibility(View.GONE);
            }
        }else{
            name = "+ " + name;//新增文字
        }

        TextView mCateTv = holder.getView(R.id.cate);
        mCateTv.setText(name);
    }


}
