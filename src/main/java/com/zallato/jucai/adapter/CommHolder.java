/*
 * Wraps one row view and caches child lookups by id in a SparseArray, so each id is searched in
 * the view tree once per holder. The text and image helpers all go through that cache.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** CommRyAdapter 的 ViewHolder, 缓存查找过的子 view */
public class CommHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public CommHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id stores null, which reads back as a miss, so that id is looked up again on
        // every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: a wrong target type throws ClassCastException at the point where
        // the caller assigns the result.
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void loadImage(Context context, int id, int placeholder, String url) {
        ImageLoader.with(context).load(url).placeholder(placeholder).into((ImageView) getView(id));
    }

    public void setImage(Context context, int id, int placeholder, String url) {
        loadImage(context, id, placeholder, url);
    }

    public void setImageResource(int id, int res) {
        ImageView view = getView(id);
        view.setImageResource(res);
    }

    public void setImageRes(int id, int res) {
        setImageResource(id, res);
    }
}
