/*
 * Row click callback of CommRyAdapter, giving the clicked view, its item and its position.
 */
package com.zallato.jucai.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onClick(View view, T data, int position);
}
