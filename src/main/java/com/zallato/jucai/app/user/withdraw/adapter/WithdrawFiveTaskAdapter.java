/*
 * RecyclerView adapter that draws a header row at position 0 and task rows after it. Each task row
 * has a status button that is red and clickable only when its task state is "1". The header text
 * comes from setHeadText and the callback from setOnItemClickListener, and both are read at bind
 * time. The item count equals items.size(), so the element at index 0 is occupied by the header
 * row and its data is not bound.
 */
package com.zallato.jucai.app.user.withdraw.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.vo.withdraw.FiveWithdrawTaskItemVo;

import java.util.ArrayList;

public class WithdrawFiveTaskAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this list with the caller's list, so changes the caller makes show
     * up after a notify.
     */
    private ArrayList<FiveWithdrawTaskItemVo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private String headText = "";

    public WithdrawFiveTaskAdapter(Context context, ArrayList<FiveWithdrawTaskItemVo> items){
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setHeadText(String headText){
        this.headText = headText;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public CommHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the header and 2 is a task row, as returned by getItemViewType for
        // position 0 and all later positions.
        int layoutId = (viewType == 1) ? R.layout.five_withdraw_header_layout : R.layout.five_withdraw_item_layout;
        View view = inflater.inflate(layoutId, parent, false);
        return new CommHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CommHolder vh = (CommHolder) holder;
        if(getItemViewType(position) == 2){
            vh.setText(R.id.title,items.get(position).getTitle());
            vh.setText(R.id.content, items.get(position).getContent());
            vh.setText(R.id.status, items.get(position).getButton_name());
            // getTask_state() must be non-null here, or equals throws while binding.
            if(items.get(position).getTask_state().equals("1")){
                vh.getView(R.id.status).setBackgroundResource(R.drawable.gradient_red_shape);
                // The click handler captures the position bound here. clickListener is checked
                // when the click happens, so it may be set after binding.
                vh.getView(R.id.status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null){
                            clickListener.onClick(view, items.get(position), position);
                        }
                    }
                });
            }else {
                vh.getView(R.id.status).setBackgroundResource(R.drawable.gray_shape);
                // Clearing the listener stops a recycled button from keeping an earlier task's
                // click handler.
                vh.getView(R.id.status).setOnClickListener(null);
            }
        }else{
            vh.setText(R.id.head_text, headText);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 1 : 2;
    }
}
