/*
 * Binds an ArrayList to rows held in CommHolder. Each layout hook and each binding hook just calls
 * the next one, so a subclass can override whichever it likes and the chain ends at its code. Row
 * clicks go to the OnItemClickListener, while addItem and removeItem change the list and notify
 * the RecyclerView.
 */
package com.zallato.jucai.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView 通用适配器. 子类各覆盖一个布局钩子 (getLayoutId / getItemLayout / getItemLayoutId)
 * 和一个绑定钩子 (convert / bindItem / bindData / onBind).
 */
public abstract class CommRyAdapter<T> extends RecyclerView.Adapter<CommHolder> {
    /**
     * activity and context both hold the same Activity.
     */
    protected Activity activity;
    protected Activity context;
    protected ArrayList<T> dataList;
    private OnItemClickListener<T> listener;

    public CommRyAdapter(Activity activity, ArrayList<T> dataList) {
        this.activity = activity;
        this.context = activity;
        this.dataList = dataList;
    }

    protected int getLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    protected int getItemLayout(int viewType) {
        return getItemLayoutId(viewType);
    }

    /**
     * End of the layout chain: 0 is not a layout resource, so inflating fails unless a subclass
     * overrides one of the three layout hooks.
     */
    protected int getItemLayoutId(int viewType) {
        return 0;
    }

    protected void convert(CommHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(CommHolder holder, T item, int position) {
        bindData(holder, item, position);
    }

    protected void bindData(CommHolder holder, T item, int position) {
        onBind(holder, item, position);
    }

    protected void onBind(CommHolder holder, T item, int position) {
    }

    @Override
    public CommHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final CommHolder holder, int position) {
        final T item = dataList.get(position);
        // The item is the one bound here, but the position is read at click time, so it follows
        // later inserts and removals; it is -1 (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, item, holder.getAdapterPosition());
            }
        });
        convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnRyClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void addItem(T item, int position) {
        dataList.add(position, item);
        notifyItemInserted(position);
        // Rebinds every row from position to the end so their bound positions shift; for example,
        // inserting at 2 into 5 items gives size 6 and rebinds 4 rows, 2 to 5.
        notifyItemRangeChanged(position, dataList.size() - position);
    }

    public void removeItem(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataList.size() - position);
    }
}
